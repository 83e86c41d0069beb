/*
 * Exposes Lua functions that create, load, resize and remove one WebView placed over the host
 * activity's content view, with an optional close button. invoke registers the four functions
 * under a library name given by Lua. Each view operation is posted to the UI thread, so every Lua
 * call returns before its work runs. The webView, button and callback fields are shared by all
 * calls, so newWebView must have run before webViewLoadRequest or webViewSetBoundingBox, which use
 * webView directly. Page-start events go back to the Lua runtime and are passed to the stored
 * callback.
 */
package plugin.tpnwebview;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import br.com.draderex.tpnlibrary.JF;
import br.com.draderex.tpnlibrary.LuaTools;
import br.com.draderex.tpnlibrary.TPNEnvironment;
import br.com.draderex.tpnlibrary.TPNRuntime;
import br.com.draderex.tpnlibrary.TPNRuntimeTask;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaValueProxy;
import com.naef.jnlua.NamedJavaFunction;

import java.net.URISyntaxException;

@SuppressWarnings("serial")
public class LuaLoader implements JavaFunction {
	
    /**
     * The WebView shared by all four Lua functions; null before creation and after removal.
     */
    private WebView webView      = null;
    /**
     * Lua function from newWebView's fifth argument, called with each URL whose load starts.
     */
    private LuaValueProxy callback = null;
    /**
     * Close button, created only when the options bundle yields non-negative x and y.
     */
    Button button = null;
    
	@Override
	public int invoke(LuaState L) {
		
		// Each JF pairs a Lua-visible name with a wrapper that delegates to the matching private
		// method.
		NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
			new JF("newWebView", new JavaFunction(){

				@Override
				public int invoke(LuaState L) {
					return newWebView(L);
				}}),
			new JF("webViewLoadRequest", new JavaFunction(){

				@Override
				public int invoke(LuaState L) {
					return webViewLoadRequest(L);
				}}),
			new JF("webViewRemoveSelf", new JavaFunction(){

				@Override
				public int invoke(LuaState L) {
					return webViewRemoveSelf(L);
				}}),
			new JF("webViewSetBoundingBox", new JavaFunction(){

				@Override
				public int invoke(LuaState L) {
					return webViewSetBoundingBox(L);
				}})
		};
		
		// The first Lua argument names the library table that register fills.
		String libName = L.toString(1);
		L.register(libName, luaFunctions);
		
		// Returns the library table that register leaves on the stack.
		return 1;
	}

	
	private int newWebView(LuaState L) {
		final float x = (float)L.checkNumber(1);
		final float y = (float)L.checkNumber(2);
		final int width = L.checkInteger(3);
		final int height = L.checkInteger(4);
		callback = L.getProxy(5);
		final Bundle bundle = LuaTools.checkBundle(L, 6);
		
		TPNEnvironment.getActivity().runOnUiThread(new Runnable() {
			
			@SuppressWarnings({ "deprecation", "static-access" })
			@Override
			public void run() {
				webView = new WebView(TPNEnvironment.getActivity());
				RelativeLayout.LayoutParams webviewLayoutParams = null;
				// Only when both sizes are negative is the view full screen. For example, width -1
				// and height 300 take the custom branch, where -1 equals MATCH_PARENT, so the view
				// spans the full width at 300 px high.
				if((width < 0) && (height < 0)){
					// FullScreen
					webviewLayoutParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					
				}else{
					// CUSTOM
					webviewLayoutParams = new RelativeLayout.LayoutParams(width, height);
				
					webView.setX(x);
					webView.setY(y);
				}
				
				webView.setLayoutParams(webviewLayoutParams);
				webView.getSettings().setJavaScriptEnabled(true);
				
				// The view is added before the button so that the button is drawn on top of it.
				TPNEnvironment.getActivity().getContentView().addView(webView);
				
				// These shadow the outer x and y and position only the button. A missing key reads
				// as 0.0, which puts the button at the top-left corner.
				int y = (int)Math.round(bundle.getDouble("y"));
				int x = (int)Math.round(bundle.getDouble("x"));
				
				if(y >= 0 && x>=0){
					button = new Button(TPNEnvironment.getActivity());
					button.setText("X");
					button.setTextColor(Color.WHITE);
					button.setBackgroundColor(Color.BLACK);
					
					button.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							TPNEnvironment.getActivity().runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									// This guard skips the work if webViewRemoveSelf already
									// removed the view.
									if(webView != null){
										TPNEnvironment.getActivity().getContentView().removeView(webView);
										TPNEnvironment.getActivity().getContentView().removeView(button);
										webView.destroy();
										webView  = null;
										
										button = null;
									}
								}
							});
						}
					});
					
					RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					
					params.leftMargin = Math.round(x);
					params.topMargin = Math.round(y);
					
					button.setLayoutParams(params);
					
					TPNEnvironment.getActivity().getContentView().addView(button);
				}

				// MyWebViewClient reports page starts to Lua and handles intent: links.
				webView.setWebChromeClient(new WebChromeClient());
				webView.setWebViewClient(new MyWebViewClient());
				
			}
		});
		
		return 1;
	}
	
	private int webViewLoadRequest(LuaState L) {
		
		final String url = L.checkString(1);
		
		TPNEnvironment.getActivity().runOnUiThread(new Runnable() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				// Uses a hardware layer on API 19 and up and a software layer on older releases.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
				{
					webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
				}
				else
				{
					webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				}
				
				webView.loadUrl(url);
			}
		});
		
		return 1;
	}
	
	private int webViewRemoveSelf(LuaState L) {
		
		
		TPNEnvironment.getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(webView != null){
					TPNEnvironment.getActivity().getContentView().removeView(webView);
					webView.destroy();
					webView  = null;
				}
				if(button != null){
					TPNEnvironment.getActivity().getContentView().removeView(button);
					button = null;
				}
			}
		});
		
		return 1;
	}
	
	private int webViewSetBoundingBox(LuaState L) {
		
		 final float x = (float)L.checkNumber(1);
		 final float y = (float)L.checkNumber(2);
		 final int width = L.checkInteger(3);
		 final int height = L.checkInteger(4);
		
		TPNEnvironment.getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Replaces the layout params with FrameLayout params of the given size, then moves
				// the view to x and y.
				webView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
				
				webView.setX(x);
				webView.setY(y);
			}
		});
		
		return 1;
	}
	
	private class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
	
	        // The callback runs on the Lua runtime through dispatchTask, with the URL as its one
	        // argument and no results kept.
	        TPNEnvironment.dispatchTask(
	                new TPNRuntimeTask() {
	                    public void executeUsing(TPNRuntime runtime) {
	                        // Passes the started URL to the Lua callback
	                        final LuaState L = runtime.getLuaState();
					    
		                    callback.pushValue(L);
		                    L.pushString(url);
		                    L.call(1, 0);		            
		                }
			});
		}
		
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// An intent: URL opens a matching app if one exists, else its browser_fallback_url,
			// else the package's store page. Returning true stops the WebView from loading the URL
			// itself.
			if(url.startsWith("intent:")) {
				try {
					// The close button leaves the screen before the app or fallback is chosen.
					TPNEnvironment.getActivity().getContentView().removeView(button);
					
					Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					// With component and selector cleared, only the intent's action, data and
					// categories choose the target. The browsable category limits it to activities
					// that accept browser launches.
					intent.setComponent(null);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
						intent.setSelector(null);
					}
					String fallbackUrl = intent.getStringExtra("browser_fallback_url");
					if(intent.resolveActivity(TPNEnvironment.getActivity().getPackageManager()) != null) {
						TPNEnvironment.getActivity().startActivity(intent);
						return true;
					}
					else if(fallbackUrl != null) {
						view.loadUrl(fallbackUrl);
						return true;
					}
					else {
						PackageManager manager = TPNEnvironment.getActivity().getPackageManager();
						Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id="+intent.getPackage()));
						if(i.resolveActivity(manager) != null) {
							TPNEnvironment.getActivity().startActivity(i);
							return true;
						}
					}
				} catch (URISyntaxException e) {
				}
			}
			return false;
		}
	}

}
