// Stand-in for the Vungle SDK's com.vungle.publisher.AdConfig (Vungle is an ad service, not served here):
// how an ad is to be played.
package com.vungle.publisher;

public class AdConfig {
	private boolean incentivized;

	public void setIncentivized(boolean incentivized) {
		this.incentivized = incentivized;
	}
}
