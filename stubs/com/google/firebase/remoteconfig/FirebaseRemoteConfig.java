// Stand-in for Firebase Remote Config's com.google.firebase.remoteconfig.FirebaseRemoteConfig (Firebase is
// not served here; nor is the Remote Config server): a fetch reads the values the server holds from the
// JSON object in the app's files dir that the string resource firebase_remote_config_file names;
// activateFetched makes the fetched values current.
package com.google.firebase.remoteconfig;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * In this stub, fetch reads a local JSON file at once and ignores cacheExpirationSeconds, so a
 * fetch is never throttled or served from a cache as in Remote Config. There are no in-app
 * defaults, so a key missing from the active values gives an empty static value.
 */
public class FirebaseRemoteConfig {
	public static final int VALUE_SOURCE_STATIC = 0;
	public static final int VALUE_SOURCE_REMOTE = 2;
	public static final int LAST_FETCH_STATUS_SUCCESS = -1;
	public static final int LAST_FETCH_STATUS_NO_FETCH_YET = 0;
	public static final int LAST_FETCH_STATUS_FAILURE = 1;
	public static final int LAST_FETCH_STATUS_THROTTLED = 2;

	private static FirebaseRemoteConfig instance;

	private final FirebaseApp app;
	private FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
	private int lastFetchStatus = LAST_FETCH_STATUS_NO_FETCH_YET;
	private HashMap<String, String> fetched;
	private HashMap<String, String> active = new HashMap<String, String>();

	private FirebaseRemoteConfig(FirebaseApp app) {
		this.app = app;
	}

	public static synchronized FirebaseRemoteConfig getInstance() {
		FirebaseApp app = FirebaseApp.getInstance();
		if (instance == null || instance.app != app) {
			instance = new FirebaseRemoteConfig(app);
		}
		return instance;
	}

	public synchronized void setConfigSettings(FirebaseRemoteConfigSettings settings) {
		configSettings = settings;
	}

	public synchronized FirebaseRemoteConfigInfo getInfo() {
		return new FirebaseRemoteConfigInfo(lastFetchStatus, configSettings);
	}

	public synchronized Task<Void> fetch(long cacheExpirationSeconds) {
		Task<Void> task = new Task<Void>();
		try {
			Context context = app.getApplicationContext();
			File file = new File(context.getFilesDir(), context.getString(context.getResources()
					.getIdentifier("firebase_remote_config_file", "string", context.getPackageName())));
			byte[] bytes = new byte[(int) file.length()];
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			try {
				in.readFully(bytes);
			} finally {
				in.close();
			}
			JSONObject values = new JSONObject(new String(bytes, "UTF-8"));
			fetched = new HashMap<String, String>();
			for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
				String key = keys.next();
				fetched.put(key, values.getString(key));
			}
			lastFetchStatus = LAST_FETCH_STATUS_SUCCESS;
			task.setResult(null);
		} catch (Exception e) {
			lastFetchStatus = LAST_FETCH_STATUS_FAILURE;
			task.setException(e);
		}
		return task;
	}

	public synchronized boolean activateFetched() {
		if (fetched == null) {
			return false;
		}
		active = fetched;
		fetched = null;
		return true;
	}

	public synchronized FirebaseRemoteConfigValue getValue(String key) {
		String value = active.get(key);
		if (value == null) {
			return new FirebaseRemoteConfigValue("", VALUE_SOURCE_STATIC);
		}
		return new FirebaseRemoteConfigValue(value, VALUE_SOURCE_REMOTE);
	}
}
