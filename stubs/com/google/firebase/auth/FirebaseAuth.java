// Stand-in for Firebase Authentication's com.google.firebase.auth.FirebaseAuth (Firebase is not served
// here): one per FirebaseApp, which keeps that app's accounts in memory. Each credential belongs to one
// user, made with a new id when the credential is first seen, but for an email, which has an account only
// once linked and keeps the password it was first given; an anonymous sign-in keeps the signed-in
// anonymous user or makes a new one.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.UUID;

/**
 * In this stub, accounts and the current user live only in this object's memory, so a new process
 * starts signed out, while Firebase keeps the signed-in user on disk. Any non-empty custom token
 * or Google id token is accepted and gets its own user, where Firebase checks tokens with its
 * servers. Linking a credential again to the user who already owns it succeeds here, while
 * Firebase rejects a second link to the same provider.
 */
public class FirebaseAuth {
	private static final HashMap<String, FirebaseAuth> INSTANCES = new HashMap<String, FirebaseAuth>();
	private static final AuthResult RESULT = new AuthResult() {
	};

	private final String appName;
	private final HashMap<String, FirebaseUser> users = new HashMap<String, FirebaseUser>();
	private final HashMap<String, String> passwords = new HashMap<String, String>();
	private FirebaseUser currentUser;

	private FirebaseAuth(String appName) {
		this.appName = appName;
	}

	public static FirebaseAuth getInstance() {
		return getInstance(FirebaseApp.getInstance());
	}

	public static FirebaseAuth getInstance(FirebaseApp app) {
		synchronized (INSTANCES) {
			if (!INSTANCES.containsKey(app.getName())) {
				INSTANCES.put(app.getName(), new FirebaseAuth(app.getName()));
			}
			return INSTANCES.get(app.getName());
		}
	}

	public synchronized FirebaseUser getCurrentUser() {
		return currentUser;
	}

	public synchronized Task<AuthResult> signInAnonymously() {
		if (currentUser == null || !currentUser.isAnonymous()) {
			currentUser = new FirebaseUser(this, UUID.randomUUID().toString(), true);
		}
		return result(null);
	}

	public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
		return signInWithCredential(EmailAuthProvider.getCredential(email, password));
	}

	public Task<AuthResult> signInWithCustomToken(String token) {
		return signInWithCredential(new AuthCredential("custom", token, null));
	}

	public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
		String error = check(credential);
		if (error == null) {
			FirebaseUser user = users.get(credential.key());
			if (user == null && credential.secret != null) {
				return result("There is no user record corresponding to this identifier. The user may have been deleted.");
			}
			if (user == null) {
				user = new FirebaseUser(this, UUID.randomUUID().toString(), false);
				add(user, credential);
			}
			currentUser = user;
		}
		return result(error);
	}

	public synchronized void signOut() {
		currentUser = null;
	}

	synchronized Task<AuthResult> link(FirebaseUser user, AuthCredential credential) {
		String error = check(credential);
		FirebaseUser owner = users.get(credential.key());
		if (error == null && owner != null && owner != user) {
			error = "This credential is already associated with a different user account.";
		}
		if (error == null) {
			add(user, credential);
			user.anonymous = false;
		}
		return result(error);
	}

	String idToken(FirebaseUser user) {
		return appName + ":" + user.getUid() + ":" + System.currentTimeMillis();
	}

	private String check(AuthCredential credential) {
		if (credential.id == null) {
			return "The supplied auth credential is malformed or has expired.";
		}
		if (credential.id.isEmpty()) {
			return credential.secret == null ? "The token is empty." : "The email address is empty.";
		}
		String password = passwords.get(credential.id);
		if (credential.secret != null && password != null && !password.equals(credential.secret)) {
			return "The password is invalid or the user does not have a password.";
		}
		return null;
	}

	private void add(FirebaseUser user, AuthCredential credential) {
		users.put(credential.key(), user);
		if (credential.secret != null) {
			passwords.put(credential.id, credential.secret);
		}
	}

	private static Task<AuthResult> result(String error) {
		Task<AuthResult> task = new Task<AuthResult>();
		if (error == null) {
			task.setResult(RESULT);
		} else {
			task.setException(new Exception(error));
		}
		return task;
	}
}
