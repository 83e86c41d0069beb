// Stand-in for Firebase Authentication's com.google.firebase.auth.AuthResult (Firebase is not served
// here): the answer of a sign-in or link that succeeded.
package com.google.firebase.auth;

/**
 * Has no getUser here, unlike Firebase.
 */
public interface AuthResult {
}
