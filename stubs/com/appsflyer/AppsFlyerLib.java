// Stand-in for the AppsFlyer SDK's com.appsflyer.AppsFlyerLib (AppsFlyer is an analytics service, not served
// here): writes the dev key that starts tracking and each event it is given to the log.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class AppsFlyerLib {
	private static final String TAG = "AppsFlyer";
	private static final AppsFlyerLib instance = new AppsFlyerLib();

	public static AppsFlyerLib getInstance() {
		return instance;
	}

	public void startTracking(Application application, String devKey) {
		Log.i(TAG, "startTracking " + devKey);
	}

	public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
		String event = eventName + " " + new TreeMap<String, Object>(eventValues);
		Log.i(TAG, "trackEvent " + event);
	}
}
