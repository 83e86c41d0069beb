// Stand-in for Firebase's com.google.firebase.FirebaseApp (Firebase is not served here): the default app of
// the process's application, with its options read from the app's resources.
package com.google.firebase;

import android.app.ActivityThread;
import android.content.Context;

public class FirebaseApp {
	private static FirebaseApp defaultApp;

	private final Context applicationContext;
	private final FirebaseOptions options;

	private FirebaseApp(Context applicationContext) {
		this.applicationContext = applicationContext;
		options = FirebaseOptions.fromResource(applicationContext);
	}

	public static synchronized FirebaseApp getInstance() {
		Context application = ActivityThread.currentApplication();
		if (application == null) {
			throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
		}
		if (defaultApp == null || defaultApp.applicationContext != application) {
			defaultApp = new FirebaseApp(application);
		}
		return defaultApp;
	}

	public Context getApplicationContext() {
		return applicationContext;
	}

	public FirebaseOptions getOptions() {
		return options;
	}
}
