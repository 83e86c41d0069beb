// Stand-in for the AppLovin SDK's com.applovin.sdk.AppLovinAd (AppLovin is an ad service, not served here):
// an ad the ad service filled.
package com.applovin.sdk;

public final class AppLovinAd {
	AppLovinAd() {
	}
}
