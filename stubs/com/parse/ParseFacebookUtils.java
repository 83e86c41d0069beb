// Stand-in for Parse's com.parse.ParseFacebookUtils (Parse's Facebook sign-in glue; it needs the Facebook SDK,
// which is not served here): a plain sign-in service through which no sign-in is started, so initialize has
// nothing to set up and onActivityResult has no result of its own to handle (false).
package com.parse;

import android.content.Context;
import android.content.Intent;

public final class ParseFacebookUtils {
	public static void initialize(Context context, int callbackRequestCodeOffset) {
	}

	public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
