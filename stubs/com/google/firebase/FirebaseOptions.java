// Stand-in for Firebase's com.google.firebase.FirebaseOptions (Firebase is not served here): the settings of
// a Firebase project that an app is made with, read from the string resources as the real SDK does (the
// storage bucket), or built (a built app's id and key are read by nothing here, so they are not kept).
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

	public static final class Builder {
		public Builder setApplicationId(String applicationId) {
			return this;
		}

		public Builder setApiKey(String apiKey) {
			return this;
		}

		public FirebaseOptions build() {
			return new FirebaseOptions(null);
		}
	}
}
