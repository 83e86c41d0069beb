// Stand-in for the IronSource SDK's com.ironsource.mediationsdk.utils.ErrorBuilder (IronSource is an ad
// service, not served here): builds the errors of a provider's settings.
package com.ironsource.mediationsdk.utils;

import android.text.TextUtils;

import com.ironsource.mediationsdk.logger.IronSourceError;

public class ErrorBuilder {
	public static IronSourceError buildKeyNotSetError(String key, String provider) {
		return new IronSourceError(IronSourceError.ERROR_CODE_KEY_NOT_SET, key + " is not set for " + provider);
	}

	public static IronSourceError buildInvalidKeyValueError(String key, String provider, String optionalReason) {
		return new IronSourceError(IronSourceError.ERROR_CODE_INVALID_KEY_VALUE, key + " value is not valid for " + provider
				+ (TextUtils.isEmpty(optionalReason) ? "" : " - " + optionalReason));
	}
}
