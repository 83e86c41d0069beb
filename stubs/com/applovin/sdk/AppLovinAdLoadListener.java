// Stand-in for the AppLovin SDK's com.applovin.sdk.AppLovinAdLoadListener (AppLovin is an ad service, not
// served here): told whether a request was filled.
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
	void adReceived(AppLovinAd ad);

	void failedToReceiveAd(int errorCode);
}
