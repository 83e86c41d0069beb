// Stand-in for the AppLovin SDK's com.applovin.sdk.AppLovinAdSize (AppLovin is an ad service, not served
// here): the sizes of ad asked for.
package com.applovin.sdk;

public final class AppLovinAdSize {
	public static final AppLovinAdSize BANNER = new AppLovinAdSize();
	public static final AppLovinAdSize INTERSTITIAL = new AppLovinAdSize();

	private AppLovinAdSize() {
	}
}
