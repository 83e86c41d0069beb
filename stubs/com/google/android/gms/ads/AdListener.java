// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdListener (the Google Mobile Ads SDK is an ad
// service, not served here): the events of an ad, each doing nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdOpened() {
	}

	public void onAdClosed() {
	}

	public void onAdLeftApplication() {
	}
}
