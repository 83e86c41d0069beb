package plugin.firebase_auth;

import android.app.Activity;

import br.com.draderex.tpnlibrary.LuaTools;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.naef.jnlua.LuaValueProxy;

public class GoogleAuthHelper {

	private Activity activity;
	private GoogleSignInOptions options;
	
	public GoogleAuthHelper(boolean keepGoogleEmail, Activity activity) {
		this.activity = activity;
		
		GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestIdToken(FirebaseAuthenticator.getString(activity, "default_web_client_id"));
		if(keepGoogleEmail)
			builder.requestEmail();
		options = builder.build();
	}
	
	/*
	 * Signs in with Google, then logs in or links (when 'link') the
	 * 	authenticator's global user with the account's id token.
	 */
	public void signIn(final LuaValueProxy callback, Activity activity, final FirebaseAuthenticator auth, final boolean link) {
		GoogleSignIn.getClient(activity, options).silentSignIn()
			.addOnSuccessListener(new OnSuccessListener<GoogleSignInAccount>() {
				@Override
				public void onSuccess(GoogleSignInAccount account) {
					if(link)
						auth.linkWithGoogle(account.getIdToken(), callback);
					else
						auth.loginWithGoogle(account.getIdToken(), callback);
				}
			})
			.addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(Exception e) {
					LuaTools.dispatchInvokeCallbackTask(callback, false, e.getLocalizedMessage());
				}
			});
	}
	
	public boolean isConnected() {
		return GoogleSignIn.getLastSignedInAccount(activity) != null;
	}
	
	public void signOut() {
		GoogleSignIn.getClient(activity, options).signOut();
	}
}
