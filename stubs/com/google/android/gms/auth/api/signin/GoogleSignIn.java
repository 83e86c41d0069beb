// Stand-in for Google Sign-In's com.google.android.gms.auth.api.signin.GoogleSignIn (Play services are
// not served here): makes the clients and remembers the account last signed in.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

public final class GoogleSignIn {
	private static GoogleSignInAccount lastSignedInAccount;

	public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
		return new GoogleSignInClient(options);
	}

	public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
		return lastSignedInAccount;
	}

	static synchronized void setLastSignedInAccount(GoogleSignInAccount account) {
		lastSignedInAccount = account;
	}
}
