// Stand-in for Firebase Performance Monitoring's com.google.firebase.perf.metrics.AppStartTrace (Firebase is
// not served here): records the times at which a launcher activity reaches onCreate, onStart and onResume,
// writing each to the log.
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

public class AppStartTrace {
	private static final String TAG = "AppStartTrace";

	private static void record(String activity, String phase) {
		Log.i(TAG, activity + " " + phase + " " + SystemClock.elapsedRealtime());
	}

	public static void setLauncherActivityOnCreateTime(String activity) {
		record(activity, "onCreate");
	}

	public static void setLauncherActivityOnStartTime(String activity) {
		record(activity, "onStart");
	}

	public static void setLauncherActivityOnResumeTime(String activity) {
		record(activity, "onResume");
	}
}
