// Stand-in for Firebase's com.google.firebase.FirebaseOptions (Firebase is not served here): the app's
// Firebase settings, read from the string resources as the real SDK does.
package com.google.firebase;

import android.content.Context;

public final class FirebaseOptions {
	private final String storageBucket;

	private FirebaseOptions(String storageBucket) {
		this.storageBucket = storageBucket;
	}

	public static FirebaseOptions fromResource(Context context) {
		int id = context.getResources().getIdentifier("google_storage_bucket", "string", context.getPackageName());
		return new FirebaseOptions(id == 0 ? null : context.getString(id));
	}

	public String getStorageBucket() {
		return storageBucket;
	}
}
