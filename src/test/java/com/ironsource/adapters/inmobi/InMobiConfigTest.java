package com.ironsource.adapters.inmobi;

import static org.junit.Assert.assertEquals;

import com.ironsource.mediationsdk.model.ProviderSettings;
import com.ironsource.mediationsdk.model.ProviderSettingsHolder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InMobiConfigTest {
	private static InMobiConfig config(String rewardedVideo, String interstitial) throws Exception {
		// The settings go into the shared holder under the provider's name, and only then is the
		// config made.
		ProviderSettingsHolder.getProviderSettingsHolder().addProviderSettings(
				new ProviderSettings("InMobi", new JSONObject(rewardedVideo), new JSONObject(interstitial)));
		return new InMobiConfig();
	}

	@Test
	public void settingsAreValidated() throws Exception {
		// The keys are unquoted and the strings single-quoted, which the JSON parser accepts. A
		// maxAdsPerSession of 0 on interstitial is refused: it must be above 0.
		InMobiConfig config = config("{accountId: 'acc', placementId: '12'}", "{accountId: 'acc', placementId: '34', maxAdsPerSession: 0}");
		assertEquals("true acc 12 34", config.isRVConfigValid().isValid() + " " + config.getAccountId() + " " + config.getRVPlacementId() + " " + config.getISPlacementId());
		assertEquals("errorCode:506, errorMessage:maxAdsPerSession value is not valid for InMobi - value should be > 0",
				config.isISConfigValid().getIronSourceError().toString());
		// Registering again under the same name gives a rewarded video setting with no
		// placementId, which yields error 505.
		assertEquals("errorCode:505, errorMessage:placementId is not set for InMobi",
				config("{accountId: 'acc'}", "{}").isRVConfigValid().getIronSourceError().toString());
	}
}
