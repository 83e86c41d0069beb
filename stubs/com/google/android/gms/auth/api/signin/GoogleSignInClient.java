// Stand-in for Google Sign-In's com.google.android.gms.auth.api.signin.GoogleSignInClient (Play services
// are not served here): a silent sign-in succeeds only for an account that has signed in to this app
// before; the sign-in intent opens SignInHubActivity, which signs the device's account in; signs it out.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
	private final Activity activity;
	private final GoogleSignInOptions options;

	GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
		this.activity = activity;
		this.options = options;
	}

	public Task<GoogleSignInAccount> silentSignIn() {
		Task<GoogleSignInAccount> task = new Task<GoogleSignInAccount>();
		if (GoogleSignIn.getLastSignedInAccount(activity) == null) {
			task.setException(new Exception("4: The user must sign in."));
		} else {
			task.setResult(GoogleSignIn.signIn(activity, options.serverClientId));
		}
		return task;
	}

	public Intent getSignInIntent() {
		return new Intent(activity, SignInHubActivity.class).putExtra(SignInHubActivity.EXTRA_SERVER_CLIENT_ID, options.serverClientId);
	}

	public Task<Void> signOut() {
		GoogleSignIn.signOut(activity);
		Task<Void> task = new Task<Void>();
		task.setResult(null);
		return task;
	}
}
