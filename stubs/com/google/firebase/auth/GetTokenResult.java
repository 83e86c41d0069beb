// Stand-in for Firebase Authentication's com.google.firebase.auth.GetTokenResult (Firebase is not
// served here): the id token a user was given.
package com.google.firebase.auth;

public class GetTokenResult {
	private final String token;

	GetTokenResult(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}
}
