// Stand-in for the AppLovin SDK's com.applovin.adview.AppLovinInterstitialAdDialog (AppLovin is an ad
// service, not served here): shows an ad loaded before (so its load listener is not told), which is
// displayed, plays its video through and is hidden, on the main looper.
package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

public final class AppLovinInterstitialAdDialog {
	private AppLovinAdDisplayListener displayListener;
	private AppLovinAdVideoPlaybackListener playbackListener;

	AppLovinInterstitialAdDialog() {
	}

	public void setAdLoadListener(AppLovinAdLoadListener loadListener) {
	}

	public void setAdDisplayListener(AppLovinAdDisplayListener displayListener) {
		this.displayListener = displayListener;
	}

	public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener playbackListener) {
		this.playbackListener = playbackListener;
	}

	public void showAndRender(final AppLovinAd ad) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				displayListener.adDisplayed(ad);
				playbackListener.videoPlaybackBegan(ad);
				playbackListener.videoPlaybackEnded(ad, 100, true);
				displayListener.adHidden(ad);
			}
		});
	}
}
