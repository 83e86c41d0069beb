// Stand-in for Firebase Authentication's com.google.firebase.auth.FacebookAuthProvider (Firebase is not
// served here): makes the credential of a Facebook access token.
package com.google.firebase.auth;

public class FacebookAuthProvider {
	public static AuthCredential getCredential(String accessToken) {
		return new AuthCredential("facebook.com", accessToken, null);
	}
}
