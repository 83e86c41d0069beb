// Stand-in for Firebase Authentication's com.google.firebase.auth.FirebaseUser (Firebase is not served
// here): a user of one app's FirebaseAuth, with its id; linking adds a credential to it.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseUser {
	private final FirebaseAuth auth;
	private final String uid;
	volatile boolean anonymous;

	FirebaseUser(FirebaseAuth auth, String uid, boolean anonymous) {
		this.auth = auth;
		this.uid = uid;
		this.anonymous = anonymous;
	}

	public String getUid() {
		return uid;
	}

	public boolean isAnonymous() {
		return anonymous;
	}

	public Task<AuthResult> linkWithCredential(AuthCredential credential) {
		return auth.link(this, credential);
	}

	public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
		Task<GetTokenResult> task = new Task<GetTokenResult>();
		task.setResult(new GetTokenResult(auth.idToken(this)));
		return task;
	}
}
