// Stand-in for the MoPub SDK's com.mopub.common.MoPub (MoPub is an ad service, not served here): takes the
// activity's lifecycle, which the stand-in's ads do not need.
package com.mopub.common;

import android.app.Activity;

public class MoPub {
	public static void onCreate(Activity activity) {
	}

	public static void onStart(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}
}
