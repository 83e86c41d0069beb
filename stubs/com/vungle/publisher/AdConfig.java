// Stand-in for the Vungle SDK's com.vungle.publisher.AdConfig (Vungle is an ad service, not served here):
// how an ad is to be played. The stand-in plays every ad alike, so it keeps none of the settings.
package com.vungle.publisher;

public class AdConfig {
	public void setIncentivized(boolean incentivized) {
	}
}
