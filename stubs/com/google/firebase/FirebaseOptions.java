// Stand-in for Firebase's com.google.firebase.FirebaseOptions (Firebase is not served here): the settings of
// a Firebase project that an app is made with, read from the string resources as the real SDK does, or
// built.
package com.google.firebase;

import android.content.Context;

public final class FirebaseOptions {
	private final String applicationId;
	private final String apiKey;
	private final String storageBucket;

	private FirebaseOptions(String applicationId, String apiKey, String storageBucket) {
		this.applicationId = applicationId;
		this.apiKey = apiKey;
		this.storageBucket = storageBucket;
	}

	public static FirebaseOptions fromResource(Context context) {
		int id = context.getResources().getIdentifier("google_storage_bucket", "string", context.getPackageName());
		return new FirebaseOptions(null, null, id == 0 ? null : context.getString(id));
	}

	public String getStorageBucket() {
		return storageBucket;
	}

	public static final class Builder {
		private String applicationId;
		private String apiKey;

		public Builder setApplicationId(String applicationId) {
			this.applicationId = applicationId;
			return this;
		}

		public Builder setApiKey(String apiKey) {
			this.apiKey = apiKey;
			return this;
		}

		public FirebaseOptions build() {
			return new FirebaseOptions(applicationId, apiKey, null);
		}
	}
}
