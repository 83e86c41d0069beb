package com.ironsource.adapters.mediabrix;

import static org.junit.Assert.assertEquals;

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
	public void settingsAreValidated() throws Exception {
		// The empty interstitial zone is refused. The rewarded video maxAdsPerSession of 2 is what
		// getMaxVideos gives.
		MediaBrixConfig config = config("{appId: 'app', baseUrl: 'url', zone: 'rv', maxAdsPerSession: 2}", "{appId: 'app', baseUrl: 'url', zone: ''}");
		assertEquals("true app url rv 2", config.isRVConfigValid().isValid() + " " + config.getAppId() + " " + config.getBaseUrl() + " " + config.getRVZone() + " " + config.getMaxVideos());
		assertEquals("errorCode:506, errorMessage:zone value is not valid for MediaBrix - value is empty",
				config.isISConfigValid().getIronSourceError().toString());
		// A maxAdsPerSession that isn't a number yields the same 506 code, without the "value is
		// empty" ending.
		assertEquals("errorCode:506, errorMessage:maxAdsPerSession value is not valid for MediaBrix",
				config("{appId: 'app', baseUrl: 'url', zone: 'rv', maxAdsPerSession: 'x'}", "{}").isRVConfigValid().getIronSourceError().toString());
	}
}
