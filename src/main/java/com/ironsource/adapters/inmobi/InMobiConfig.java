/*
 * Reads InMobi account and placement settings from the provider settings held by the base config,
 * and checks them when the config is validated. The getters read the rewarded-video section, and
 * the placement getters also read the interstitial section. Placement ids are turned into longs,
 * with 0 as the fallback. The overrides give the mandatory and optional key names and a check for
 * each key. Any failure during a check is caught and recorded on the ConfigValidationResult
 * instead of being thrown.
 */
package com.ironsource.adapters.inmobi;

import android.text.TextUtils;

import com.ironsource.mediationsdk.config.AbstractAdapterConfig;
import com.ironsource.mediationsdk.config.ConfigValidationResult;
import com.ironsource.mediationsdk.utils.ErrorBuilder;

import java.util.ArrayList;

import org.json.JSONObject;

public class InMobiConfig extends AbstractAdapterConfig {

    private final static String PROVIDER_NAME = "InMobi";

    /**
     * These instance keys serve both for reading settings and as mandatory key names, so renaming
     * one changes both.
     */
    private final String ACCOUNT_ID = "accountId";
    private final String PLACEMENT_ID = "placementId";

    InMobiConfig() {
        super(PROVIDER_NAME);
    }

    public String getAccountId() {
        // The account id comes only from the rewarded-video section; with org.json, a missing key
        // gives an empty string, not null.
        return mProviderSettings.getRewardedVideoSettings().optString(ACCOUNT_ID);
    }

    public long getRVPlacementId() {
        long placementId = 0;
        String placementIdStr = mProviderSettings.getRewardedVideoSettings().optString(PLACEMENT_ID);
        // "12345" gives 12345, while "", "12a" and "-5" all stay 0 because isDigitsOnly rejects a
        // minus sign; a digit string beyond Long.MAX_VALUE makes parseLong throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(placementIdStr) && TextUtils.isDigitsOnly(placementIdStr))
            placementId = Long.parseLong(placementIdStr);

        return placementId;
    }

    public long getISPlacementId() {
        long placementId = 0;
        // Same parsing rules as the rewarded-video id, but read from the interstitial section.
        String placementIdStr = mProviderSettings.getInterstitialSettings().optString(PLACEMENT_ID);
        if (!TextUtils.isEmpty(placementIdStr) && TextUtils.isDigitsOnly(placementIdStr))
            placementId = Long.parseLong(placementIdStr);

        return placementId;
    }

    int getMaxVideos() {
        // These three getters hand the base class values to package-level callers.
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

        mandatoryFields.add(ACCOUNT_ID);
        mandatoryFields.add(PLACEMENT_ID);

        return mandatoryFields;
    }

    /**
     * @return list of the optional keys to validate
     */
    @Override
    protected ArrayList<String> initializeOptionalFields() {
        ArrayList<String> optionalFields = new ArrayList<>();

        // Only maxAdsPerSession gets a value check below; the other two optional keys pass without
        // one.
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
                // optInt gives 0 when the key is missing or not numeric, so validateMaxVideos then
                // sees 0 rather than an error.
                int maxVideos = providerSettings.optInt(key);
                validateMaxVideos(maxVideos, validationResult);
            }
        } catch (Throwable e) {
            // Any throwable, not only JSON errors, marks the key invalid and tags the error with
            // the provider name.
            validationResult.setInvalid(ErrorBuilder.buildInvalidKeyValueError(key, PROVIDER_NAME, null));
        }
    }

    /**
     * validate mandatory fields
     */
    @Override
    protected void validateMandatoryField(JSONObject providerSettings, String key, ConfigValidationResult validationResult) {

        try {

            // optString never throws on a missing key; the empty string goes on to the non-empty
            // check.
            String value = providerSettings.optString(key);

            // Keys other than these two fall through with no check.
            if (ACCOUNT_ID.equals(key)) {
                validateAccountId(value, validationResult);
            } else if (PLACEMENT_ID.equals(key)) {
                validatePlacementId(value, validationResult);
            }
        } catch (Throwable e) {
            validationResult.setInvalid(ErrorBuilder.buildInvalidKeyValueError(key, PROVIDER_NAME, null));
        }

    }

    private void validateAccountId(String accountId, ConfigValidationResult validationResult) {
        validateNonEmptyString(ACCOUNT_ID, accountId, validationResult);
    }

    private void validatePlacementId(String placementNameValue, ConfigValidationResult validationResult) {
        validateNonEmptyString(PLACEMENT_ID, placementNameValue, validationResult);
    }

}
