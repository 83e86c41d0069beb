// Stand-in for the AppLovin SDK's com.applovin.adview.AppLovinIncentivizedInterstitial (AppLovin is an ad
// service, not served here): preloads a rewarded ad from the SDK's ad service; shown, the ad is displayed,
// its video plays through, its reward is verified and it is hidden, on the main looper.
package com.applovin.adview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;

public final class AppLovinIncentivizedInterstitial {
	private final AppLovinSdk sdk;
	private AppLovinAd ad;

	private AppLovinIncentivizedInterstitial(AppLovinSdk sdk) {
		this.sdk = sdk;
	}

	public static AppLovinIncentivizedInterstitial create(Context context) {
		return new AppLovinIncentivizedInterstitial(AppLovinSdk.getInstance(context));
	}

	public void preload(final AppLovinAdLoadListener listener) {
		sdk.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
			public void adReceived(AppLovinAd received) {
				ad = received;
				listener.adReceived(received);
			}

			public void failedToReceiveAd(int errorCode) {
				listener.failedToReceiveAd(errorCode);
			}
		});
	}

	public void show(Activity activity, final AppLovinAdRewardListener rewardListener,
			final AppLovinAdVideoPlaybackListener playbackListener, final AppLovinAdDisplayListener displayListener) {
		final AppLovinAd shown = ad;
		if (shown == null) {
			return;
		}
		ad = null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				displayListener.adDisplayed(shown);
				playbackListener.videoPlaybackBegan(shown);
				playbackListener.videoPlaybackEnded(shown, 100, true);
				rewardListener.userRewardVerified(shown, new HashMap<String, String>());
				displayListener.adHidden(shown);
			}
		});
	}
}
