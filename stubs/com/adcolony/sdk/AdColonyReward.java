// Stand-in for the AdColony SDK's com.adcolony.sdk.AdColonyReward (AdColony is an ad service, not served
// here): whether a rewarded view was completed.
package com.adcolony.sdk;

public class AdColonyReward {
	private final boolean success;

	AdColonyReward(boolean success) {
		this.success = success;
	}

	public boolean success() {
		return success;
	}
}
