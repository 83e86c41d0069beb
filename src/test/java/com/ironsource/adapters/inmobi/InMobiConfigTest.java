package com.ironsource.adapters.inmobi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ironsource.mediationsdk.model.ProviderSettings;
import com.ironsource.mediationsdk.model.ProviderSettingsHolder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InMobiConfigTest {
	private static InMobiConfig config(String rewardedVideo, String interstitial) throws Exception {
		ProviderSettingsHolder.getProviderSettingsHolder().addProviderSettings(
				new ProviderSettings("InMobi", new JSONObject(rewardedVideo), new JSONObject(interstitial)));
		return new InMobiConfig();
	}

	@Test
	public void validSettingsGiveTheirIdsAndBadOnesTheirError() throws Exception {
		InMobiConfig config = config("{accountId: 'acc', placementId: '12', maxAdsPerSession: 3}",
				"{accountId: 'acc', placementId: '34', maxAdsPerSession: 'x'}");
		assertTrue(config.isRVConfigValid().isValid());
		assertEquals("acc", config.getAccountId());
		assertEquals(12, config.getRVPlacementId());
		assertEquals(34, config.getISPlacementId());
		assertEquals(3, config.getMaxVideos());
		assertEquals("errorCode:506, errorMessage:maxAdsPerSession value is not valid for InMobi - value should be > 0",
				config.isISConfigValid().getIronSourceError().toString());
		config = config("{accountId: 'acc', placementId: ''}", "{placementId: '34'}");
		assertEquals("errorCode:506, errorMessage:placementId value is not valid for InMobi - value is empty",
				config.isRVConfigValid().getIronSourceError().toString());
		assertEquals("errorCode:505, errorMessage:accountId is not set for InMobi",
				config.isISConfigValid().getIronSourceError().toString());
	}
}
