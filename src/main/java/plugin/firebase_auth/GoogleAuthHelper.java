package plugin.firebase_auth;

import android.app.Activity;
import android.content.Intent;

import br.com.draderex.tpnlibrary.LuaTools;
import br.com.draderex.tpnlibrary.TPNActivityListener;
import br.com.draderex.tpnlibrary.TPNEnvironment;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.naef.jnlua.LuaValueProxy;

public class GoogleAuthHelper implements TPNActivityListener {

	private static final int SIGN_IN_REQUEST = 9001;

	private Activity activity;
	private GoogleSignInOptions options;
	private OnSuccessListener<GoogleSignInAccount> signedIn;
	private OnFailureListener failed;
	
	public GoogleAuthHelper(boolean keepGoogleEmail, Activity activity) {
		this.activity = activity;
		
		GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestIdToken(FirebaseAuthenticator.getString(activity, "default_web_client_id"));
		if(keepGoogleEmail)
			builder.requestEmail();
		options = builder.build();
		TPNEnvironment.registerActivityListeners(this);
	}
	
	/*
	 * Signs in with Google, silently or, when that fails, through the sign-in
	 * 	activity, then logs in or links (when 'link') the authenticator's global
	 * 	user with the account's id token.
	 */
	public void signIn(final LuaValueProxy callback, final Activity activity, final FirebaseAuthenticator auth, final boolean link) {
		final OnSuccessListener<GoogleSignInAccount> success = new OnSuccessListener<GoogleSignInAccount>() {
			@Override
			public void onSuccess(GoogleSignInAccount account) {
				if(link)
					auth.linkWithGoogle(account.getIdToken(), callback);
				else
					auth.loginWithGoogle(account.getIdToken(), callback);
			}
		};
		final OnFailureListener failure = new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				LuaTools.dispatchInvokeCallbackTask(callback, false, e.getLocalizedMessage());
			}
		};
		final GoogleSignInClient client = GoogleSignIn.getClient(activity, options);
		client.silentSignIn()
			.addOnSuccessListener(success)
			.addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(Exception e) {
					signedIn = success;
					failed = failure;
					activity.startActivityForResult(client.getSignInIntent(), SIGN_IN_REQUEST);
				}
			});
	}
	
	public boolean isConnected() {
		return GoogleSignIn.getLastSignedInAccount(activity) != null;
	}
	
	public void signOut() {
		GoogleSignIn.getClient(activity, options).signOut();
	}
	
	//
	// - TPNActivityListener
	//
	
	@Override
	public void onCreate() {}
	
	@Override
	public void onStart() {}
	
	@Override
	public void onResume() {}
	
	@Override
	public void onPause() {}
	
	@Override
	public void onStop() {}
	
	@Override
	public void onDestroy() {}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == SIGN_IN_REQUEST && signedIn != null)
			GoogleSignIn.getSignedInAccountFromIntent(data)
				.addOnSuccessListener(signedIn)
				.addOnFailureListener(failed);
	}
}
