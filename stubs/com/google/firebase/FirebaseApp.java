// Stand-in for Firebase's com.google.firebase.FirebaseApp (Firebase is not served here): the default app of
// the process's application, with its options read from the app's resources, and the apps that
// initializeApp names, kept by name.
package com.google.firebase;

import android.app.ActivityThread;
import android.content.Context;

import java.util.HashMap;

/**
 * In this stub, apps made by initializeApp are kept apart from the default app, so
 * getInstance(DEFAULT_APP_NAME) throws unless that name was initialized; in Firebase one registry
 * holds both, and it returns the default.
 */
public class FirebaseApp {
	public static final String DEFAULT_APP_NAME = "[DEFAULT]";

	private static final HashMap<String, FirebaseApp> INSTANCES = new HashMap<String, FirebaseApp>();
	private static FirebaseApp defaultApp;

	private final String name;
	private final Context applicationContext;
	private final FirebaseOptions options;

	private FirebaseApp(String name, Context applicationContext, FirebaseOptions options) {
		this.name = name;
		this.applicationContext = applicationContext;
		this.options = options;
	}

	public static synchronized FirebaseApp getInstance() {
		Context application = ActivityThread.currentApplication();
		if (application == null) {
			throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
		}
		if (defaultApp == null || defaultApp.applicationContext != application) {
			defaultApp = new FirebaseApp(DEFAULT_APP_NAME, application, FirebaseOptions.fromResource(application));
		}
		return defaultApp;
	}

	public static synchronized FirebaseApp getInstance(String name) {
		FirebaseApp app = INSTANCES.get(name);
		if (app == null) {
			throw new IllegalStateException("FirebaseApp with name " + name + " doesn't exist.");
		}
		return app;
	}

	public static synchronized FirebaseApp initializeApp(Context context, FirebaseOptions options, String name) {
		if (INSTANCES.containsKey(name)) {
			throw new IllegalStateException("FirebaseApp name " + name + " already exists!");
		}
		FirebaseApp app = new FirebaseApp(name, context.getApplicationContext(), options);
		INSTANCES.put(name, app);
		return app;
	}

	public String getName() {
		return name;
	}

	public Context getApplicationContext() {
		return applicationContext;
	}

	public FirebaseOptions getOptions() {
		return options;
	}
}
