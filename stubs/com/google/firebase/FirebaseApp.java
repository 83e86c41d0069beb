// Stand-in for Firebase's com.google.firebase.FirebaseApp (Firebase is not served here): the default
// app, made on first use, and the apps that initializeApp names, kept by name.
package com.google.firebase;

import android.content.Context;

import java.util.HashMap;

public class FirebaseApp {
	public static final String DEFAULT_APP_NAME = "[DEFAULT]";

	private static final HashMap<String, FirebaseApp> INSTANCES = new HashMap<String, FirebaseApp>();

	private final String name;
	private final FirebaseOptions options;

	private FirebaseApp(String name, FirebaseOptions options) {
		this.name = name;
		this.options = options;
	}

	public static FirebaseApp getInstance() {
		synchronized (INSTANCES) {
			if (!INSTANCES.containsKey(DEFAULT_APP_NAME)) {
				INSTANCES.put(DEFAULT_APP_NAME, new FirebaseApp(DEFAULT_APP_NAME, new FirebaseOptions.Builder().build()));
			}
			return INSTANCES.get(DEFAULT_APP_NAME);
		}
	}

	public static FirebaseApp getInstance(String name) {
		synchronized (INSTANCES) {
			FirebaseApp app = INSTANCES.get(name);
			if (app == null) {
				throw new IllegalStateException("FirebaseApp with name " + name + " doesn't exist.");
			}
			return app;
		}
	}

	public static FirebaseApp initializeApp(Context context, FirebaseOptions options, String name) {
		synchronized (INSTANCES) {
			if (INSTANCES.containsKey(name)) {
				throw new IllegalStateException("FirebaseApp name " + name + " already exists!");
			}
			FirebaseApp app = new FirebaseApp(name, options);
			INSTANCES.put(name, app);
			return app;
		}
	}

	public String getName() {
		return name;
	}
}
