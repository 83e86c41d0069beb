// Stand-in for Firebase Authentication's com.google.firebase.auth.FacebookAuthProvider (Firebase is not
// served here): makes the credential of a Facebook access token, which names the Facebook user behind the
// token, as Facebook tells it: the user of the current access token, when that is the token, else none.
package com.google.firebase.auth;

import com.facebook.AccessToken;

public class FacebookAuthProvider {
	public static AuthCredential getCredential(String accessToken) {
		AccessToken current = AccessToken.getCurrentAccessToken();
		return new AuthCredential("facebook.com", current != null && current.getToken().equals(accessToken) ? current.getUserId() : null, null);
	}
}
