// Stand-in for the InMobi SDK's com.inmobi.ads.InMobiInterstitial (InMobi is an ad service, not served here):
// an interstitial of a placement that is filled when the SDK was initialized and the placement id is set;
// once loaded, shown, it is displayed and dismissed. It tells its listener on the main looper.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.sdk.InMobiSdk;

import java.util.Map;

public final class InMobiInterstitial {
	private final long placementId;
	private final InterstitialAdListener2 listener;
	private boolean ready;

	public interface InterstitialAdListener2 {
		void onAdReceived(InMobiInterstitial ad);

		void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status);

		void onAdLoadSucceeded(InMobiInterstitial ad);

		void onAdWillDisplay(InMobiInterstitial ad);

		void onAdDisplayed(InMobiInterstitial ad);

		void onAdDisplayFailed(InMobiInterstitial ad);

		void onAdDismissed(InMobiInterstitial ad);

		void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> params);

		void onUserLeftApplication(InMobiInterstitial ad);

		void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> rewards);
	}

	public InMobiInterstitial(Context context, long placementId, InterstitialAdListener2 listener) {
		this.placementId = placementId;
		this.listener = listener;
	}

	public void load() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (InMobiSdk.isStarted() && placementId != 0) {
					ready = true;
					listener.onAdReceived(InMobiInterstitial.this);
					listener.onAdLoadSucceeded(InMobiInterstitial.this);
				} else {
					listener.onAdLoadFailed(InMobiInterstitial.this, new InMobiAdRequestStatus("No ad was filled"));
				}
			}
		});
	}

	public void show() {
		if (ready) {
			ready = false;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					listener.onAdWillDisplay(InMobiInterstitial.this);
					listener.onAdDisplayed(InMobiInterstitial.this);
					listener.onAdDismissed(InMobiInterstitial.this);
				}
			});
		}
	}
}
