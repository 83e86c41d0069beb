// Stand-in for the AdColony SDK's com.adcolony.sdk.AdColonyInterstitialListener (AdColony is an ad service,
// not served here): the events of a request and of its ad, each doing nothing unless overridden.
package com.adcolony.sdk;

public abstract class AdColonyInterstitialListener {
	public abstract void onRequestFilled(AdColonyInterstitial ad);

	public void onRequestNotFilled(AdColonyZone zone) {
	}

	public void onOpened(AdColonyInterstitial ad) {
	}

	public void onClosed(AdColonyInterstitial ad) {
	}

	public void onIAPEvent(AdColonyInterstitial ad, String productId, int engagementType) {
	}

	public void onExpiring(AdColonyInterstitial ad) {
	}

	public void onLeftApplication(AdColonyInterstitial ad) {
	}

	public void onClicked(AdColonyInterstitial ad) {
	}
}
