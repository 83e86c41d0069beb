// Stand-in for Firebase Authentication's com.google.firebase.auth.EmailAuthProvider (Firebase is not
// served here): makes the credential of an email and its password.
package com.google.firebase.auth;

public class EmailAuthProvider {
	public static AuthCredential getCredential(String email, String password) {
		return new AuthCredential("password", email, password);
	}
}
