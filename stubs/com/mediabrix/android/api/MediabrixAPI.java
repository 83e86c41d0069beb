// Stand-in for the MediaBrix SDK's com.mediabrix.android.api.MediabrixAPI (MediaBrix is an ad service, not
// served here): initialized with a non-empty app id, it fills the load of a non-empty zone, any other load
// or a show of a zone that is not ready is unavailable; showing a ready ad shows it, plays it through to
// its reward and closes it. It answers on the main looper through the listener it was initialized with.
package com.mediabrix.android.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class MediabrixAPI {
	private static final MediabrixAPI instance = new MediabrixAPI();

	private IAdEventsListener listener;
	private String appId;
	private Set<String> ready = new HashSet<String>();

	public static MediabrixAPI getInstance() {
		return instance;
	}

	public void initialize(Context context, String baseUrl, String appId, IAdEventsListener listener) {
		this.appId = appId;
		this.listener = listener;
		ready = new HashSet<String>();
	}

	public void onResume(Activity activity) {
	}

	public void onPause(Activity activity) {
	}

	public void onDestroy(Activity activity) {
		listener = null;
		ready = new HashSet<String>();
	}

	public void load(Activity activity, final String zone, HashMap<String, String> vars) {
		final boolean filled = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(zone);
		final Set<String> session = ready;
		post(new Runnable() {
			public void run() {
				if (filled) {
					session.add(zone);
					listener.onAdReady(zone);
				} else {
					listener.onAdUnavailable(zone);
				}
			}
		});
	}

	public void show(Activity activity, final String zone) {
		final boolean shown = ready.remove(zone);
		post(new Runnable() {
			public void run() {
				if (shown) {
					listener.onAdShown(zone);
					listener.onAdRewardConfirmation(zone);
					listener.onAdClosed(zone);
				} else {
					listener.onAdUnavailable(zone);
				}
			}
		});
	}

	private void post(final Runnable answer) {
		final IAdEventsListener session = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (session != null && session == listener) {
					answer.run();
				}
			}
		});
	}
}
