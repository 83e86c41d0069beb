// Stand-in for the AdColony SDK's com.adcolony.sdk.AdColonyInterstitial (AdColony is an ad service, not
// served here): a filled ad that, shown, opens, plays through, rewards the completed view and closes, on the
// main looper; one not shown within EXPIRY_MILLIS expires, and shown then, shows nothing.
package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;

public class AdColonyInterstitial {
	public static final long EXPIRY_MILLIS = 60 * 60 * 1000;

	private final AdColonyInterstitialListener listener;
	private boolean shown;
	private boolean expired;

	AdColonyInterstitial(final AdColonyInterstitialListener listener) {
		this.listener = listener;
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				if (!shown) {
					expired = true;
					listener.onExpiring(AdColonyInterstitial.this);
				}
			}
		}, EXPIRY_MILLIS);
	}

	public void show() {
		if (expired) {
			return;
		}
		shown = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onOpened(AdColonyInterstitial.this);
				AdColonyRewardListener rewardListener = AdColony.getRewardListener();
				if (rewardListener != null) {
					rewardListener.onReward(new AdColonyReward(true));
				}
				listener.onClosed(AdColonyInterstitial.this);
			}
		});
	}
}
