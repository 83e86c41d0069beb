// Stand-in for the AppLovin SDK's com.applovin.sdk.AppLovinAdService (AppLovin is an ad service, not served
// here): fills each request when the SDK was initialized with a key, answering on the main looper.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public final class AppLovinAdService {
	private static final int NO_FILL = 204;

	private final boolean started;

	AppLovinAdService(boolean started) {
		this.started = started;
	}

	public void loadNextAd(AppLovinAdSize size, final AppLovinAdLoadListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (started) {
					listener.adReceived(new AppLovinAd());
				} else {
					listener.failedToReceiveAd(NO_FILL);
				}
			}
		});
	}
}
