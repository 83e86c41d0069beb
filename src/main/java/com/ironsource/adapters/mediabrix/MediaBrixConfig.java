/*
 * Reads MediaBrix app, base URL and zone settings from the provider settings held by the base
 * config, and validates them by key. The app id and base URL come only from the rewarded-video
 * section. The zone is read separately for rewarded video and interstitial. The validation
 * overrides give three mandatory keys and three optional ones. They use the strict JSON getters,
 * so a missing or wrongly typed value surfaces as an exception, and that exception is caught and
 * recorded as an invalid-key error.
 */
package com.ironsource.adapters.mediabrix;

import com.ironsource.mediationsdk.config.AbstractAdapterConfig;
import com.ironsource.mediationsdk.config.ConfigValidationResult;
import com.ironsource.mediationsdk.utils.ErrorBuilder;

import java.util.ArrayList;

import org.json.JSONObject;

public class MediaBrixConfig extends AbstractAdapterConfig {

    private final static String PROVIDER_NAME = "MediaBrix";

    private static final String APP_ID = "appId";
    private static final String BASE_URL = "baseUrl";
    private static final String ZONE = "zone";

    MediaBrixConfig() {
        super(PROVIDER_NAME);
    }

    public String getAppId() {
        // optString gives an empty string for a missing key, so these getters never return null.
        return mProviderSettings.getRewardedVideoSettings().optString(APP_ID);
    }

    public String getBaseUrl() {
        return mProviderSettings.getRewardedVideoSettings().optString(BASE_URL);
    }

    public String getRVZone() {
        return mProviderSettings.getRewardedVideoSettings().optString(ZONE);
    }

    public String getISZone() {
        // The zone key is shared, but here it is read from the interstitial section instead of the
        // rewarded-video one.
        return mProviderSettings.getInterstitialSettings().optString(ZONE);
    }

    int getMaxVideos() {
        return getMaxVideosToPresent();
    }

    int getMaxRVAdsPerIteration() {
        return getMaxRVAdsPerIterationToPresent();
    }

    int getMaxISAdsPerIteration() {
        return getMaxISAdsPerIterationToPresent();
    }

    /**
     * Any specific post validation needed for the adapter
     */
    @Override
    protected void adapterPostValidation(JSONObject providerSettings, ConfigValidationResult validationResult) {

    }

    /**
     * @return list of the mandatory keys to validate
     */
    @Override
    protected ArrayList<String> initializeMandatoryFields() {
        ArrayList<String> mandatoryFields = new ArrayList<>();

        mandatoryFields.add(APP_ID);
        mandatoryFields.add(BASE_URL);
        // All three keys must pass validateMandatoryField for the config to stay valid.
        mandatoryFields.add(ZONE);

        return mandatoryFields;
    }

    /**
     * @return list of the optional keys to validate
     */
    @Override
    protected ArrayList<String> initializeOptionalFields() {
        ArrayList<String> optionalFields = new ArrayList<>();

        // Only maxAdsPerSession is value-checked; the other optional keys are accepted as given.
        optionalFields.add("maxAdsPerSession");
        optionalFields.add("maxAdsPerIteration");
        optionalFields.add("requestUrl");

        return optionalFields;
    }

    /**
     * validate the optional fields
     */
    @Override
    protected void validateOptionalField(JSONObject providerSettings, String key, ConfigValidationResult validationResult) {

        try {
            if ("maxAdsPerSession".equals(key)) {
                // getInt throws JSONException when the key is absent or not numeric, and the catch
                // below turns that into an invalid-key error.
                int maxVideos = providerSettings.getInt(key);
                validateMaxVideos(maxVideos, validationResult);
            }
        } catch (Throwable e) {
            validationResult.setInvalid(ErrorBuilder.buildInvalidKeyValueError(key, PROVIDER_NAME, null));
        }
    }

    /**
     * validate mandatory fields
     */
    @Override
    protected void validateMandatoryField(JSONObject providerSettings, String key, ConfigValidationResult validationResult) {

        try {

            // get throws on a missing key, and the cast throws ClassCastException for a
            // non-string; an appId of 123, for example, is marked invalid by the catch.
            String value = (String) providerSettings.get(key);

            // Keys other than these three are not checked.
            if (APP_ID.equals(key)) {
                validateAppId(value, validationResult);
            } else if (BASE_URL.equals(key)) {
                validateBaseUrl(value, validationResult);
            } else if (ZONE.equals(key)) {
                validateZone(value, validationResult);
            }
        } catch (Throwable e) {
            validationResult.setInvalid(ErrorBuilder.buildInvalidKeyValueError(key, PROVIDER_NAME, null));
        }

    }

    private void validateAppId(String appId, ConfigValidationResult validationResult) {
        validateNonEmptyString(APP_ID, appId, validationResult);
    }

    private void validateBaseUrl(String baseUrl, ConfigValidationResult validationResult) {
        validateNonEmptyString(BASE_URL, baseUrl, validationResult);
    }

    private void validateZone(String zone, ConfigValidationResult validationResult) {
        validateNonEmptyString(ZONE, zone, validationResult);
    }

}
