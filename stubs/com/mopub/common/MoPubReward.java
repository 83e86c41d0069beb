// Stand-in for the MoPub SDK's com.mopub.common.MoPubReward (MoPub is an ad service, not served here): the
// reward of a rewarded video, earned or not.
package com.mopub.common;

public class MoPubReward {
	private final boolean successful;

	public MoPubReward(boolean successful) {
		this.successful = successful;
	}

	public boolean isSuccessful() {
		return successful;
	}

	@Override
	public String toString() {
		return successful ? "reward earned" : "no reward";
	}
}
