package plugin.firebase_auth;

import android.app.Activity;

import br.com.draderex.tpnlibrary.LuaTools;
import br.com.draderex.tpnlibrary.TPNEnvironment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.GoogleAuthProvider;
import com.naef.jnlua.LuaValueProxy;

public class FirebaseAuthenticator {

	private static final String NO_USER = "No user is signed in";

	private FirebaseAuth globalAuth;
	private FirebaseAuth gameAuth;
	
	public FirebaseAuthenticator(boolean useDevAuthServer) {
		globalAuth = FirebaseAuth.getInstance();
		gameAuth = FirebaseAuth.getInstance(getGameApp(useDevAuthServer ? "game_server_dev" : "game_server"));
	}
	
	/*
	 * The app of the game's own Firebase project, whose id and key are
	 * 	the string resources '<name>_app_id' and '<name>_api_key'.
	 */
	private FirebaseApp getGameApp(String name) {
		try {
			return FirebaseApp.getInstance(name);
		} catch(IllegalStateException e) {
			Activity activity = TPNEnvironment.getActivity();
			FirebaseOptions options = new FirebaseOptions.Builder()
					.setApplicationId(getString(activity, name + "_app_id"))
					.setApiKey(getString(activity, name + "_api_key"))
					.build();
			return FirebaseApp.initializeApp(activity, options, name);
		}
	}
	
	static String getString(Activity activity, String name) {
		return activity.getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
	}
	
	public void loginAnonymously(LuaValueProxy callback) {
		globalAuth.signInAnonymously().addOnCompleteListener(new LuaCallback<>(callback));
	}
	
	public void loginWithEmailAndPassword(String email, String password, LuaValueProxy callback) {
		globalAuth.signInWithEmailAndPassword(email, password).addOnCompleteListener(new LuaCallback<>(callback));
	}
	
	public void loginWithFacebook(String token, LuaValueProxy callback) {
		globalAuth.signInWithCredential(FacebookAuthProvider.getCredential(token)).addOnCompleteListener(new LuaCallback<>(callback));
	}
	
	public void loginWithGoogle(String idToken, LuaValueProxy callback) {
		globalAuth.signInWithCredential(GoogleAuthProvider.getCredential(idToken, null)).addOnCompleteListener(new LuaCallback<>(callback));
	}
	
	public void linkWithEmailAndPassword(String email, String password, LuaValueProxy callback) {
		link(EmailAuthProvider.getCredential(email, password), callback);
	}
	
	public void linkWithFacebook(String token, LuaValueProxy callback) {
		link(FacebookAuthProvider.getCredential(token), callback);
	}
	
	public void linkWithGoogle(String idToken, LuaValueProxy callback) {
		link(GoogleAuthProvider.getCredential(idToken, null), callback);
	}
	
	private void link(AuthCredential credential, LuaValueProxy callback) {
		FirebaseUser user = globalAuth.getCurrentUser();
		if(user == null)
			LuaTools.dispatchInvokeCallbackTask(callback, false, NO_USER);
		else
			user.linkWithCredential(credential).addOnCompleteListener(new LuaCallback<>(callback));
	}
	
	public void loginToGameServer(String token, LuaValueProxy callback) {
		gameAuth.signInWithCustomToken(token).addOnCompleteListener(new LuaCallback<>(callback));
	}
	
	public String getGlobalUserId() {
		return getUserId(globalAuth);
	}
	
	public String getGameUserId() {
		return getUserId(gameAuth);
	}
	
	private String getUserId(FirebaseAuth auth) {
		FirebaseUser user = auth.getCurrentUser();
		return user == null ? null : user.getUid();
	}
	
	public void getGlobalIdToken(LuaValueProxy callback) {
		getIdToken(globalAuth, callback);
	}
	
	public void getGameIdToken(LuaValueProxy callback) {
		getIdToken(gameAuth, callback);
	}
	
	private void getIdToken(FirebaseAuth auth, LuaValueProxy callback) {
		FirebaseUser user = auth.getCurrentUser();
		if(user == null)
			LuaTools.dispatchInvokeCallbackTask(callback, false, NO_USER);
		else
			user.getIdToken(false).addOnCompleteListener(new LuaCallback<>(callback));
	}
	
	public boolean isAnonymous() {
		FirebaseUser user = globalAuth.getCurrentUser();
		return user != null && user.isAnonymous();
	}
	
	public void signOut() {
		globalAuth.signOut();
		gameAuth.signOut();
	}
	
	/*
	 * Calls the Lua callback with (true), (true, token) for an id token,
	 * 	or (false, message).
	 */
	private static class LuaCallback<T> implements OnCompleteListener<T> {
		
		private final LuaValueProxy callback;
		
		LuaCallback(LuaValueProxy callback) {
			this.callback = callback;
		}
		
		@Override
		public void onComplete(Task<T> task) {
			if(!task.isSuccessful())
				LuaTools.dispatchInvokeCallbackTask(callback, false, task.getException().getLocalizedMessage());
			else if(task.getResult() instanceof GetTokenResult)
				LuaTools.dispatchInvokeCallbackTask(callback, true, ((GetTokenResult) task.getResult()).getToken());
			else
				LuaTools.dispatchInvokeCallbackTask(callback, true);
		}
	}
}
