package com.ironsource.adapters.mediabrix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ironsource.mediationsdk.model.ProviderSettings;
import com.ironsource.mediationsdk.model.ProviderSettingsHolder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaBrixConfigTest {
	private static MediaBrixConfig config(String rewardedVideo, String interstitial) throws Exception {
		ProviderSettingsHolder.getProviderSettingsHolder().addProviderSettings(
				new ProviderSettings("MediaBrix", new JSONObject(rewardedVideo), new JSONObject(interstitial)));
		return new MediaBrixConfig();
	}

	@Test
	public void validSettingsGiveTheirIdsAndBadOnesTheirError() throws Exception {
		MediaBrixConfig config = config("{appId: 'app', baseUrl: 'url', zone: 'rv', maxAdsPerSession: 2}",
				"{appId: 'app', baseUrl: 'url', zone: 'is', maxAdsPerSession: 'x'}");
		assertTrue(config.isRVConfigValid().isValid());
		assertEquals("app url rv is 2", config.getAppId() + " " + config.getBaseUrl() + " " + config.getRVZone()
				+ " " + config.getISZone() + " " + config.getMaxVideos());
		assertEquals("errorCode:506, errorMessage:maxAdsPerSession value is not valid for MediaBrix",
				config.isISConfigValid().getIronSourceError().toString());
		config = config("{appId: 'app', zone: 'rv'}", "{appId: 'app', baseUrl: 'url', zone: 5}");
		assertEquals("errorCode:505, errorMessage:baseUrl is not set for MediaBrix",
				config.isRVConfigValid().getIronSourceError().toString());
		assertEquals("errorCode:506, errorMessage:zone value is not valid for MediaBrix",
				config.isISConfigValid().getIronSourceError().toString());
	}
}
