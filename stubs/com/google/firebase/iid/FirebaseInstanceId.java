// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId (Firebase is not served here): the
// app instance's registration token, made once for the install and kept in the app's preferences.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {
	private static final String PREFERENCES = "com.google.firebase.iid";
	private static final String TOKEN = "token";

	private final Context context;

	private FirebaseInstanceId(Context context) {
		this.context = context;
	}

	public static FirebaseInstanceId getInstance() {
		return new FirebaseInstanceId(FirebaseApp.getInstance().getApplicationContext());
	}

	public String getToken() {
		synchronized (FirebaseInstanceId.class) {
			SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
			String token = preferences.getString(TOKEN, null);
			if (token == null) {
				token = UUID.randomUUID().toString();
				preferences.edit().putString(TOKEN, token).commit();
			}
			return token;
		}
	}
}
