// Stand-in for Google Sign-In's com.google.android.gms.auth.api.signin.GoogleSignInClient (Play services
// are not served here): signs in the device's Google account, whose id token, when the options ask for
// one, names the account and the server client id; signs it out.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
	private static final String DEVICE_ACCOUNT_ID = "100000000000000000001";

	private final GoogleSignInOptions options;

	GoogleSignInClient(GoogleSignInOptions options) {
		this.options = options;
	}

	public Task<GoogleSignInAccount> silentSignIn() {
		String idToken = options.serverClientId == null ? null : DEVICE_ACCOUNT_ID + "@" + options.serverClientId;
		GoogleSignInAccount account = new GoogleSignInAccount(idToken);
		GoogleSignIn.setLastSignedInAccount(account);
		Task<GoogleSignInAccount> task = new Task<GoogleSignInAccount>();
		task.setResult(account);
		return task;
	}

	public Task<Void> signOut() {
		GoogleSignIn.setLastSignedInAccount(null);
		Task<Void> task = new Task<Void>();
		task.setResult(null);
		return task;
	}
}
