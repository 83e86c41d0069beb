// Stand-in for the AdColony SDK's com.adcolony.sdk.AdColony (AdColony is an ad service, not served here):
// once configured with a non-empty app id, fills each request for a non-empty zone id, answering on the
// main looper through the request's listener.
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class AdColony {
	private static String appId;
	private static AdColonyRewardListener rewardListener;

	private AdColony() {
	}

	public static void configure(Activity activity, String appId, String... zoneIds) {
		AdColony.appId = appId;
		rewardListener = null;
	}

	public static void setRewardListener(AdColonyRewardListener listener) {
		rewardListener = listener;
	}

	static AdColonyRewardListener getRewardListener() {
		return rewardListener;
	}

	public static void requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(zoneId)) {
					listener.onRequestFilled(new AdColonyInterstitial(listener));
				} else {
					listener.onRequestNotFilled(new AdColonyZone(zoneId));
				}
			}
		});
	}
}
