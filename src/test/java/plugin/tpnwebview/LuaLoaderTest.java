package plugin.tpnwebview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

import br.com.draderex.tpnlibrary.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LuaLoaderTest {
	@Test
	public void webViewIsShownLoadedMovedAndClosed() {
		// The web view is the content's first child and its close button the second. The option
		// y=6 becomes the button's top margin.
		FrameLayout content = Game.start("w = require 'plugin.tpnwebview'\nstarted = {}\n"
				+ "w.newWebView(10, 20, 300, 200, function(url) started[#started + 1] = url end, {x=5, y=6})").getContentView();
		WebView webView = (WebView) content.getChildAt(0);
		Button close = (Button) content.getChildAt(1);
		assertEquals(10f, webView.getX(), 0);
		assertEquals(20f, webView.getY(), 0);
		assertEquals(300, webView.getLayoutParams().width);
		assertEquals(6, ((ViewGroup.MarginLayoutParams) close.getLayoutParams()).topMargin);

		shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
		Game.eval("w.webViewLoadRequest('http://127.0.0.1/page')");
		assertEquals("http://127.0.0.1/page", shadowOf(webView).getLastLoadedUrl());
		// The listener is given the URL each load starts with.
		assertEquals("http://127.0.0.1/page", Game.eval("started[1]"));

		Game.eval("w.webViewSetBoundingBox(1, 2, 30, 40)");
		// The bounding box moves and resizes the existing view: y becomes 2, height 40.
		assertEquals(2f, webView.getY(), 0);
		assertEquals(40, webView.getLayoutParams().height);
		content.measure(0, 0);
		content.layout(0, 0, 800, 600);

		// The close button removes both the web view and itself.
		close.performClick();
		assertEquals(0, content.getChildCount());

		// A size of -1 fills the parent. With x and y of -1, no close button is added, leaving one
		// child.
		Game.eval("w.newWebView(0, 0, -1, -1, print, {x=-1, y=-1}) and 0");
		assertEquals(1, content.getChildCount());
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, content.getChildAt(0).getLayoutParams().width);
		// webViewRemoveSelf removes the view without using the button.
		Game.eval("w.webViewRemoveSelf() and 0");
		assertEquals(0, content.getChildCount());
	}
}
