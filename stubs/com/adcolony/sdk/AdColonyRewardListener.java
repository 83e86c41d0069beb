// Stand-in for the AdColony SDK's com.adcolony.sdk.AdColonyRewardListener (AdColony is an ad service, not
// served here): told of the reward of each view.
package com.adcolony.sdk;

public interface AdColonyRewardListener {
	void onReward(AdColonyReward reward);
}
