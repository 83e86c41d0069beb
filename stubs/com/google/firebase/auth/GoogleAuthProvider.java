// Stand-in for Firebase Authentication's com.google.firebase.auth.GoogleAuthProvider (Firebase is not
// served here): makes the credential of a Google Sign-In id token.
package com.google.firebase.auth;

public class GoogleAuthProvider {
	public static AuthCredential getCredential(String idToken, String accessToken) {
		return new AuthCredential("google.com", idToken, null);
	}
}
