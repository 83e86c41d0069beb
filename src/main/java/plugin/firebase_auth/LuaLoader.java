/*
 * Exposes a Lua library of Firebase sign-in, account-linking, id and token calls, registered under
 * the name Lua passes to require. Most calls are wrapped in Runnables and routed through
 * runAfterInit, which runs them at once when the authenticator exists or queues them until init
 * builds it; that queue is drained once on a background thread and then dropped. The shared auth
 * and googleAuth fields are created only by init, so the user id and anonymity queries that read
 * auth directly answer nil or false before then. Callbacks arrive as Lua value proxies and are
 * handed to FirebaseAuthenticator or GoogleAuthHelper, which answer them later.
 */
package plugin.firebase_auth;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import br.com.draderex.tpnlibrary.LuaTools;
import br.com.draderex.tpnlibrary.TPNEnvironment;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaValueProxy;
import com.naef.jnlua.NamedJavaFunction;

import java.util.ArrayList;

public class LuaLoader implements JavaFunction {

	/**
	 * Created by init on the UI thread and null until then; runAfterInit tests it to choose
	 * between running a call now and queuing it.
	 */
	private FirebaseAuthenticator auth;
	/**
	 * Assigned by init on the calling thread; once non-null it makes any later init call skip
	 * building new helpers.
	 */
	private GoogleAuthHelper googleAuth;
	
	/**
	 * Holds calls made before auth exists, in arrival order; set to null once drained, after which
	 * runAfterInit no longer reaches it because auth is already set and is never cleared.
	 */
	private ArrayList<Runnable> runAfterInitList = new ArrayList<Runnable>();
	
	@Override
	public int invoke(LuaState L) {
		// The first argument of the loader call is the module name given to require, and the
		// functions are registered as a table under that name.
		String libName = L.toString( 1 );
		
		NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
            new initFunction(),

            new loginWithInstallationFunction(),
            new loginWithFacebookFunction(),
            new loginWithGoogleFunction(),
            new loginWithEmailAndPasswordFunction(),

            new linkWithFacebookFunction(),
            new linkWithGoogleFunction(),
            new linkWithEmailAndPasswordFunction(),

            new loginToGameServerFunction(),

            new getGlobalUserIdFunction(),
            new getGameUserIdFunction(),

            new getGlobalIdTokenFunction(),
            new getGameIdTokenFunction(),

            new logoutFunction(),
            new isAnonymousFunction()
        };
		
		L.register( libName, luaFunctions );

		// Returning 1 indicates that the Lua require() function will return the above Lua library.
		return 1;
	}
	
	/*
	 * 
	 * Runs a runnable immediately if auth is initialized, or registers it to be ran
	 * 	immediately after auth is initialized if not.
	 * 
	 * 
	 * parameters:
	 * 	'runnable' - The runnable to attempt to run
	 * 
	 * return:
	 * 	None
	 */
	private synchronized void runAfterInit(Runnable runnable) {		
		// The lock is this LuaLoader instance, the same one init's drain holds, so a call cannot
		// be appended while the queue is being walked; queued runnables later run on the AsyncTask
		// thread rather than the caller's.
		if(auth != null)
			runnable.run();
		else
			runAfterInitList.add(runnable);
	}
		
	private class isAnonymousFunction implements NamedJavaFunction {

		@Override
		public String getName() {
			return "isAnonymous";
		}

		@Override
		public int invoke(LuaState L) {			
			boolean isAnonymous = false;
			// Reads auth without waiting for init, so before init Lua gets false rather than a
			// queued answer.
			if(auth != null) {
				isAnonymous = auth.isAnonymous();
			}		
			L.pushBoolean(isAnonymous);
			return 1;
		}
		
	}
	
	private class logoutFunction implements NamedJavaFunction {

		@Override
		public String getName() {
			return "logout";
		}

		@Override
		public int invoke(LuaState L) {
			// Signs out of Firebase, then out of Google only when the Google helper reports a
			// connection; nothing is returned to Lua.
			runAfterInit(new Runnable(){
				@Override
				public void run() {
					auth.signOut();
					
					if(googleAuth.isConnected())
						googleAuth.signOut();
				}
			});
			
			return 0;
		}
		
	}
	
	private class getGameIdTokenFunction implements NamedJavaFunction {

		@Override
		public String getName() {
			return "getGameIdToken";
		}

		@Override
		public int invoke(LuaState L) {
			// Only the callback proxy is taken here; the token itself reaches Lua later through
			// that callback.
			final LuaValueProxy callback = L.getProxy(1);
			
			runAfterInit(new Runnable() {
				@Override
				public void run() {
					auth.getGameIdToken(callback);
				}
			});
			return 0;
		}
		
	}
	
	private class getGlobalIdTokenFunction implements NamedJavaFunction {

		@Override
		public String getName() {
			return "getGlobalIdToken";
		}

		@Override
		public int invoke(LuaState L) {
			final LuaValueProxy callback = L.getProxy(1);
			
			runAfterInit(new Runnable(){
				@Override
				public void run() {
					auth.getGlobalIdToken(callback);
				}
			});
			return 0;
		}
		
	}
	
	private class getGameUserIdFunction implements NamedJavaFunction {

		@Override
		public String getName() {
			return "getGameUserId";
		}

		@Override
		public int invoke(LuaState L) {
			// Answered synchronously, unlike the token calls: before init, or when no user id is
			// known, Lua receives nil.
			if(auth != null) {
				String userID = auth.getGameUserId();
				
				if(userID == null)
					L.pushNil();
				else
					L.pushString(userID);
			} else {
				L.pushNil();
			}
			
			return 1;
		}
		
	}
	
	private class getGlobalUserIdFunction implements NamedJavaFunction {

		@Override
		public String getName() {
			return "getGlobalUserId";
		}

		@Override
		public int invoke(LuaState L) {
			if(auth != null) {
				String userID = auth.getGlobalUserId();
				
				if(userID == null)
					L.pushNil();
				else
					L.pushString(userID);
			} else {
				L.pushNil();
			}
			
			return 1;
		}
		
	}
		
	private class loginToGameServerFunction implements NamedJavaFunction {

		@Override
		public String getName() {
			return "loginToGameServer";
		}

		@Override
		public int invoke(LuaState L) {
			// checkString raises a Lua error for a missing or non-string token before anything is
			// queued.
			final String token = L.checkString(1);
			final LuaValueProxy callback = L.getProxy(2);
						
			runAfterInit(new Runnable(){
				@Override
				public void run() {
					auth.loginToGameServer(token, callback);
				}
			});
			
			return 0;
		}
		
	}
		
	private class linkWithEmailAndPasswordFunction implements NamedJavaFunction {

		@Override
		public String getName() {
			return "linkWithEmailAndPassword";
		}

		@Override
		public int invoke(LuaState L) {
			// Both strings are checked up front so a bad call fails in Lua immediately instead of
			// inside the deferred runnable.
			final String email = L.checkString(1);
			final String password = L.checkString(2);
			final LuaValueProxy callback = L.getProxy(3);
						
			runAfterInit(new Runnable(){
				@Override
				public void run() {
					auth.linkWithEmailAndPassword(email, password, callback);					
				}
			});
			
			return 0;
		}
		
	}
	
	private class linkWithGoogleFunction implements NamedJavaFunction {

		@Override
		public String getName() {
			return "linkWithGoogle";
		}

		@Override
		public int invoke(LuaState L) {
			final LuaValueProxy callback = L.getProxy(1);
									
			runAfterInit(new Runnable(){
				@Override
				public void run() {
					// Same call as loginWithGoogle except that the final flag is true; the
					// activity is looked up when the runnable runs, not when Lua calls.
					googleAuth.signIn(callback, TPNEnvironment.getActivity(), auth, true);
				}
			});
			
			return 0;
		}
		
	}
	
	private class linkWithFacebookFunction implements NamedJavaFunction {

		@Override
		public String getName() {
			return "linkWithFacebook";
		}

		@Override
		public int invoke(LuaState L) {
			final String token = L.checkString(1);
			final LuaValueProxy callback = L.getProxy(2);
						
			runAfterInit(new Runnable(){
				@Override
				public void run() {
					auth.linkWithFacebook(token, callback);
				}
			});
			
			return 0;
		}
		
	}
	
	private class loginWithEmailAndPasswordFunction implements NamedJavaFunction {

		@Override
		public String getName() {
			return "loginWithEmailAndPassword";
		}

		@Override
		public int invoke(LuaState L) {
			final String email = L.checkString(1);
			final String password = L.checkString(2);
			final LuaValueProxy callback = L.getProxy(3);
			
			runAfterInit(new Runnable(){
				@Override
				public void run() {
					auth.loginWithEmailAndPassword(email, password, callback);
				}
			});
			
			return 0;
		}
		
	}
	
	private class loginWithGoogleFunction implements NamedJavaFunction {

		@Override
		public String getName() {
			return "loginWithGoogle";
		}

		@Override
		public int invoke(LuaState L) {
			final LuaValueProxy callback = L.getProxy(1);
						
			runAfterInit(new Runnable(){
				@Override
				public void run() {
					googleAuth.signIn(callback, TPNEnvironment.getActivity(), auth, false);
				}
			});
											
			return 0;
		}
		
	}

	private class loginWithFacebookFunction implements NamedJavaFunction {

		@Override
		public String getName() {
			return "loginWithFacebook";
		}

		@Override
		public int invoke(LuaState L) {
			final String token = L.checkString(1);
			final LuaValueProxy callback = L.getProxy(2);
						
			runAfterInit(new Runnable(){
				@Override
				public void run() {
					auth.loginWithFacebook(token, callback);
				}
			});
			
			return 0;
		}
		
	}
	
	private class loginWithInstallationFunction implements NamedJavaFunction {

		@Override
		public String getName() {
			return "loginWithInstallation";
		}

		@Override
		public int invoke(LuaState L) {
			final LuaValueProxy callback = L.getProxy(1);
						
			runAfterInit(new Runnable(){
				@Override
				public void run() {
					// loginWithInstallation maps to an anonymous Firebase sign-in.
					auth.loginAnonymously(callback);
				}
			});
			
			return 0;
		}	
	}
		
	private class initFunction implements NamedJavaFunction {

		@Override
		public String getName() {
			return "init";
		}

		@Override
		public int invoke(LuaState L) {
			
			// Options arrive as a Lua table converted to a Bundle; each key read below falls back
			// to false when absent.
			final Bundle bundle = LuaTools.checkBundle(L, 1);
						
			// googleAuth is assigned within this call on the Lua thread, so a repeated init skips
			// the whole block even while auth is still waiting to be set on the UI thread.
			if(googleAuth == null) {				
				TPNEnvironment.runOnUiThread(new Runnable() {					
					@Override
					public void run() {
						
						// The useDevAuthServer option is passed straight to the authenticator;
						// assigning auth here is what lets later runAfterInit calls run at once.
						auth = new FirebaseAuthenticator(bundle.getBoolean("useDevAuthServer", false));
						
						// Draining happens off the UI thread, so calls queued before init run on a
						// background thread.
						AsyncTask.execute(new Runnable() {							
							@Override
							public void run() {
								
								synchronized(LuaLoader.this) {
									for(Runnable runnable : runAfterInitList)
										runnable.run();
											
									// Nulling the list marks the queue as consumed.
									runAfterInitList = null;
								}
							}
						});
					}
				});				
								
				// We need the activity to make Google API 
				//  calls, so we have to grab the activity here
				//  instead of when calling the method.
				// @todo	Should this query happen in initFunction, or when
				//			calling a loginWithGoogle or linkWithGoogle method?
				Activity activity = TPNEnvironment.getActivity();					
								
				// keepGoogleEmail defaults to false when the table omits it.
				googleAuth = new GoogleAuthHelper(bundle.getBoolean("keepGoogleEmail", false), activity);	
				
			}
			
			return 0;			
		}		
	}
	
}
