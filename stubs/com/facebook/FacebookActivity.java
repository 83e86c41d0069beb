// Stand-in for the Facebook SDK's com.facebook.FacebookActivity (the Facebook SDK is not served here; there is
// no one to ask): the activity a login or a dialog runs in, started for result. The user agrees, so it answers
// RESULT_OK with the extras it was started with and finishes.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class FacebookActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent().putExtras(getIntent()));
		finish();
	}
}
