// Stand-in for the IronSource SDK's com.ironsource.mediationsdk.sdk.RewardedVideoListener (IronSource is
// an ad service, not served here): what IronSource tells the app about its rewarded video.
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;

public interface RewardedVideoListener {
	void onRewardedVideoAdStarted();

	void onRewardedVideoAdShowFailed(IronSourceError error);

	void onRewardedVideoAdRewarded(Placement placement);

	void onRewardedVideoAvailabilityChanged(boolean available);

	void onRewardedVideoAdClosed();

	void onRewardedVideoAdOpened();

	void onRewardedVideoAdEnded();
}
