// Stand-in for the AdColony SDK's com.adcolony.sdk.AdColonyInterstitial (AdColony is an ad service, not
// served here): a filled ad that, shown, opens, plays through, rewards the completed view and closes, on the
// main looper.
package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;

public class AdColonyInterstitial {
	private final AdColonyInterstitialListener listener;

	AdColonyInterstitial(AdColonyInterstitialListener listener) {
		this.listener = listener;
	}

	public void show() {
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
