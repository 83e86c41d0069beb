// Stand-in for Google Sign-In's com.google.android.gms.auth.api.signin.internal.SignInHubActivity (Play
// services are not served here): the activity a sign-in intent opens. The user picks the device's Google
// account, so it signs that account in and returns its id token.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

public class SignInHubActivity extends Activity {
	public static final String EXTRA_SERVER_CLIENT_ID = "serverClientId";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String idToken = GoogleSignIn.signIn(this, getIntent().getStringExtra(EXTRA_SERVER_CLIENT_ID)).getIdToken();
		// Always RESULT_OK here; the real activity returns canceled when the user backs out.
		setResult(RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, idToken));
		finish();
	}
}
