/*
 * Exposes a two-function Lua library that reads an incoming app invitation deep link through a
 * Google API client and passes it to a Lua callback. init stores that callback in the Lua
 * registry, then builds and connects a fresh client; fetchDeeplink queries at once or, if the
 * client is not connected yet, sets a flag that the connection callback checks to start the query.
 * The result is sent back to the Lua runtime as a task that calls the stored callback with the
 * link string, and the client is disconnected after each result.
 */
package plugin.firebase_dynamiclinks;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import br.com.draderex.tpnlibrary.TPNEnvironment;
import br.com.draderex.tpnlibrary.TPNRuntime;
import br.com.draderex.tpnlibrary.TPNRuntimeTask;

import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.appinvite.AppInviteInvitationResult;
import com.google.android.gms.appinvite.AppInviteReferral;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

public class LuaLoader implements JavaFunction {
	
	private GoogleApiClient mGoogleApiClient; //api client
		
	/**
	 * Defaults to on, so d() logs unless this is changed.
	 */
	private boolean debugLogsOn = true;
	
	/**
	 * Registry reference of the Lua callback; 0 means none stored yet, which is why init releases
	 * only a nonzero value.
	 */
	private int fetchCallbackIndex = 0;
	/**
	 * Set when fetchDeeplink runs before the connection is up; onConnected reads it to start the
	 * deferred fetch, and nothing in this class clears it.
	 */
	private boolean fetchOnConnect = false;
		
	// Util that logs a message only if debug logs are turned on
	private void d(String tag, String message){
		if (debugLogsOn)
			Log.d(tag, message);
	}
	
	@Override
	public int invoke(LuaState L) {
		String libName = L.toString( 1 );
		
		NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {			
				new initFunction(),
				new fetchDeeplinkFunction()
        };

		L.register( libName, luaFunctions );

		// Returning 1 indicates that the Lua require() function will return the above Lua library.
		return 1;
	}
	
	private class fetchDeeplinkFunction implements NamedJavaFunction {

		@Override
		public String getName() {
			return "fetchDeeplink";
		}

		@Override
		public int invoke(LuaState L) {
			//make sure google client is connected before trying to fetch
			if (!mGoogleApiClient.isConnected()){
				Log.d("TPDynamicLinks", "GoogleAPI Client is not connected. Fetching once client connects");
				fetchOnConnect = true;
			}
			else
				fetchDeepLink();
			
			return 0;
		}
		
	}
	
	private void fetchDeepLink() {
		  // With autolaunch off, the invitation intent is returned to this code instead of being
		  // launched.
		  boolean autoLaunchDeepLink = false;
		  d("DynamicLinks", "Checking for invitation");
		  PendingResult<AppInviteInvitationResult> result =
		      AppInvite.AppInviteApi.getInvitation(mGoogleApiClient, 
		    		  TPNEnvironment.getActivity(), 
		    		  autoLaunchDeepLink);
		  result.setResultCallback(
		    new ResultCallback<AppInviteInvitationResult>() {
		      @Override
		      public void onResult(AppInviteInvitationResult result) {
		        d("DynamicLinks", "Invitation Callback status: " + result.getStatus());
		        if (result.getStatus().isSuccess()) {
		          // Extract information from the intent
		          Intent intent = result.getInvitationIntent();
		          final String deepLink = AppInviteReferral.getDeepLink(intent);
		          Log.d("DynamicLinks", deepLink);
		          
		          // The Lua callback must run against the runtime's Lua state, so the call is
		          // queued as a task instead of made from the result callback.
		          TPNEnvironment.dispatchTask(new TPNRuntimeTask(){                        
		              @Override
		              public void executeUsing(TPNRuntime runtime) {
		                  //fetch function
		                  LuaState L = runtime.getLuaState();
		                  // Get callback.
		                  L.rawGet(LuaState.REGISTRYINDEX, fetchCallbackIndex);
		                  // Push event to Lua.
		                  L.pushString(deepLink);
		                  // One argument, the deep link string, and no results kept.
		                  L.call(1, 0);
		              }
		          });
		        } else {
		        	Log.d("DynamicLinks", "getInvitation: no deep link found.");
		        }

		        // Disconnects after both success and failure, so a later fetchDeeplink finds the
		        // client disconnected and takes the deferred path.
		        mGoogleApiClient.disconnect();
		        
		        
		      }
		    });
		}
	
	private class initFunction implements NamedJavaFunction {

		@Override
		public String getName() {
			return "init";
		}

		@Override
		public int invoke(LuaState state) {
			// Receive and store reference to Lua callback function.
	        // Note: There can only be one callback at a time.
	        state.setTop(1);
	        // setTop(1) has dropped any extra arguments, so the value left on top is the one ref
	        // pops and stores.
	        state.checkType(1, LuaType.FUNCTION);
	        if (fetchCallbackIndex != 0)
	        	state.unref(LuaState.REGISTRYINDEX, fetchCallbackIndex);
	        // ref pops the function and returns its registry key, later read by rawGet in
	        // fetchDeepLink.
	        fetchCallbackIndex = state.ref(LuaState.REGISTRYINDEX);
			
	        // A repeated init disconnects the previous client before replacing it.
	        if (mGoogleApiClient != null)
	        	mGoogleApiClient.disconnect();
	        mGoogleApiClient = new GoogleApiClient.Builder(TPNEnvironment.getActivity())
	            .addApi(AppInvite.API)
	            .build();

	        mGoogleApiClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks(){

				@Override
				public void onConnected(@Nullable Bundle bundle) {
					// Starts a deferred fetch only if fetchDeeplink asked for one while the
					// connection was down.
					Log.d("DynamicLinks", "GoogleApiClient Connected");
					
					//if fetchDeeplink was called before the client connected, fetch the deep link now
					if (fetchOnConnect)
						fetchDeepLink();
				}

				@Override
				public void onConnectionSuspended(int status) {
					Log.d("DynamicLinks", "GoogleApiClient connection suspended, status :" + status);
				}
	        	
	        });
	        
	        mGoogleApiClient.registerConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
				@Override
				public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
					// Failures are only logged; no Lua callback is made on this path.
					Log.d("DynamicLinks", "GoogleApiClient connection failed, result :" + connectionResult.getErrorCode());
					Log.d("DynamicLinks", "GoogleApiClient connection failed, message :" + connectionResult.getErrorMessage());
				}
	        });
	        
	        
	        //connect client so we dont have to toggle it when using it
	        mGoogleApiClient.connect();
			
			return 0;
		}
		
	}
	
}
