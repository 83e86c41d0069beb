// Stand-in for Google Sign-In's com.google.android.gms.auth.api.signin.GoogleSignIn (Play services are
// not served here): makes the clients, signs the device's Google account in to this app, whose id token,
// when the options ask for one, names the account and the server client id, and remembers it in the
// app's preferences; takes the account a sign-in activity returned.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
	public static final String EXTRA_ID_TOKEN = "idToken";
	private static final String DEVICE_ACCOUNT_ID = "100000000000000000001";
	private static final String SIGNED_IN = "signedIn";

	public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
		return new GoogleSignInClient(activity, options);
	}

	public static GoogleSignInAccount getLastSignedInAccount(Context context) {
		SharedPreferences preferences = preferences(context);
		return preferences.getBoolean(SIGNED_IN, false) ? new GoogleSignInAccount(preferences.getString(EXTRA_ID_TOKEN, null)) : null;
	}

	public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
		Task<GoogleSignInAccount> task = new Task<GoogleSignInAccount>();
		if (data == null) {
			task.setException(new Exception("12501: The sign-in was cancelled."));
		} else {
			task.setResult(new GoogleSignInAccount(data.getStringExtra(EXTRA_ID_TOKEN)));
		}
		return task;
	}

	/** Signs the device's account in to this app, with an id token for the server client id when there is one. */
	public static GoogleSignInAccount signIn(Context context, String serverClientId) {
		String idToken = serverClientId == null ? null : DEVICE_ACCOUNT_ID + "@" + serverClientId;
		preferences(context).edit().putBoolean(SIGNED_IN, true).putString(EXTRA_ID_TOKEN, idToken).apply();
		return new GoogleSignInAccount(idToken);
	}

	static void signOut(Context context) {
		preferences(context).edit().clear().apply();
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
	}
}
