// Stand-in for the IronSource SDK's com.ironsource.mediationsdk.model.ProviderSettings (IronSource is an ad
// service, not served here): a provider's rewarded video and interstitial settings.
package com.ironsource.mediationsdk.model;

import org.json.JSONObject;

public class ProviderSettings {
	private final String providerName;
	private final JSONObject rewardedVideoSettings;
	private final JSONObject interstitialSettings;

	public ProviderSettings(String providerName, JSONObject rewardedVideoSettings, JSONObject interstitialSettings) {
		this.providerName = providerName;
		this.rewardedVideoSettings = rewardedVideoSettings;
		this.interstitialSettings = interstitialSettings;
	}

	public String getProviderName() {
		return providerName;
	}

	public JSONObject getRewardedVideoSettings() {
		return rewardedVideoSettings;
	}

	public JSONObject getInterstitialSettings() {
		return interstitialSettings;
	}
}
