// Stand-in for the IronSource SDK's com.ironsource.mediationsdk.config.AbstractAdapterConfig (IronSource is
// an ad service, not served here): holds a provider's settings and validates its rewarded video or
// interstitial ones as the subclass's hooks say: each mandatory field must be present and is checked, each
// optional one is checked when present, then the post-validation runs; it gives the max-ads figures.
package com.ironsource.mediationsdk.config;

import android.text.TextUtils;

import com.ironsource.mediationsdk.model.ProviderSettings;
import com.ironsource.mediationsdk.model.ProviderSettingsHolder;
import com.ironsource.mediationsdk.utils.ErrorBuilder;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class AbstractAdapterConfig {
	private static final String MAX_ADS_PER_SESSION = "maxAdsPerSession";
	private static final String MAX_ADS_PER_ITERATION = "maxAdsPerIteration";

	protected ProviderSettings mProviderSettings;
	private final String providerName;

	public AbstractAdapterConfig(String providerName) {
		this.providerName = providerName;
		mProviderSettings = ProviderSettingsHolder.getProviderSettingsHolder().getProviderSettings(providerName);
	}

	public ConfigValidationResult isRVConfigValid() {
		return validate(mProviderSettings.getRewardedVideoSettings());
	}

	public ConfigValidationResult isISConfigValid() {
		return validate(mProviderSettings.getInterstitialSettings());
	}

	private ConfigValidationResult validate(JSONObject settings) {
		ConfigValidationResult result = new ConfigValidationResult();
		for (String key : initializeMandatoryFields()) {
			if (!settings.has(key)) {
				result.setInvalid(ErrorBuilder.buildKeyNotSetError(key, providerName));
				return result;
			}
			validateMandatoryField(settings, key, result);
			if (!result.isValid()) {
				return result;
			}
		}
		for (String key : initializeOptionalFields()) {
			if (settings.has(key)) {
				validateOptionalField(settings, key, result);
				if (!result.isValid()) {
					return result;
				}
			}
		}
		adapterPostValidation(settings, result);
		return result;
	}

	protected void validateNonEmptyString(String key, String value, ConfigValidationResult result) {
		if (TextUtils.isEmpty(value)) {
			result.setInvalid(ErrorBuilder.buildInvalidKeyValueError(key, providerName, "value is empty"));
		}
	}

	protected void validateMaxVideos(int maxVideos, ConfigValidationResult result) {
		if (maxVideos <= 0) {
			result.setInvalid(ErrorBuilder.buildInvalidKeyValueError(MAX_ADS_PER_SESSION, providerName, "value should be > 0"));
		}
	}

	protected int getMaxVideosToPresent() {
		return mProviderSettings.getRewardedVideoSettings().optInt(MAX_ADS_PER_SESSION, Integer.MAX_VALUE);
	}

	protected int getMaxRVAdsPerIterationToPresent() {
		return mProviderSettings.getRewardedVideoSettings().optInt(MAX_ADS_PER_ITERATION, getMaxVideosToPresent());
	}

	protected int getMaxISAdsPerIterationToPresent() {
		JSONObject settings = mProviderSettings.getInterstitialSettings();
		return settings.optInt(MAX_ADS_PER_ITERATION, settings.optInt(MAX_ADS_PER_SESSION, Integer.MAX_VALUE));
	}

	protected abstract void adapterPostValidation(JSONObject providerSettings, ConfigValidationResult validationResult);

	protected abstract ArrayList<String> initializeMandatoryFields();

	protected abstract ArrayList<String> initializeOptionalFields();

	protected abstract void validateOptionalField(JSONObject providerSettings, String key, ConfigValidationResult validationResult);

	protected abstract void validateMandatoryField(JSONObject providerSettings, String key, ConfigValidationResult validationResult);
}
