// Stand-in for Google Play services' com.google.android.gms.iid.InstanceID (Play services are not served here):
// an id made once for the install and kept in the app's preferences.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class InstanceID {
	private static final String PREFERENCES = "com.google.android.gms.iid";
	private static final String KEY_ID = "id";

	private final SharedPreferences preferences;

	private InstanceID(Context context) {
		preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public static InstanceID getInstance(Context context) {
		return new InstanceID(context);
	}

	public String getId() {
		String id = preferences.getString(KEY_ID, null);
		if (id == null) {
			// A random UUID here; Play services derive the id from a key pair.
			id = UUID.randomUUID().toString();
			preferences.edit().putString(KEY_ID, id).commit();
		}
		return id;
	}
}
