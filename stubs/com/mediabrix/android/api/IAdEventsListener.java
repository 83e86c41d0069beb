// Stand-in for the MediaBrix SDK's com.mediabrix.android.api.IAdEventsListener (MediaBrix is an ad service,
// not served here): what MediabrixAPI tells the app about its zones' ads.
package com.mediabrix.android.api;

public interface IAdEventsListener {
	void onAdRewardConfirmation(String zone);

	void onAdClosed(String zone);

	void onAdReady(String zone);

	void onAdUnavailable(String zone);

	void onStarted(String status);

	void onAdShown(String zone);

	void onAdClicked(String zone);
}
