// Stand-in for Google Sign-In's com.google.android.gms.auth.api.signin.GoogleSignInAccount (Play
// services are not served here): a signed-in Google account and its id token.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
	private final String idToken;

	GoogleSignInAccount(String idToken) {
		this.idToken = idToken;
	}

	public String getIdToken() {
		return idToken;
	}
}
