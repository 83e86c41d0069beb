// Stand-in for Firebase Authentication's com.google.firebase.auth.AuthCredential (Firebase is not
// served here): what a user signs in with, an identifier of a provider with, for an email, its password.
package com.google.firebase.auth;

/**
 * Has no getProvider here, unlike Firebase.
 */
public class AuthCredential {
	private final String provider;
	final String id;
	final String secret;

	AuthCredential(String provider, String id, String secret) {
		this.provider = provider;
		this.id = id;
		this.secret = secret;
	}

	String key() {
		return provider + ":" + id;
	}
}
