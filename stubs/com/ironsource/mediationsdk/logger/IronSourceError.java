// Stand-in for the IronSource SDK's com.ironsource.mediationsdk.logger.IronSourceError (IronSource is an
// ad service, not served here): an error's code and message.
package com.ironsource.mediationsdk.logger;

/**
 * No getErrorCode or getErrorMessage here, unlike IronSource.
 */
public class IronSourceError {
	public static final int ERROR_CODE_KEY_NOT_SET = 505;
	public static final int ERROR_CODE_INVALID_KEY_VALUE = 506;
	public static final int ERROR_CODE_INIT_FAILED = 508;
	public static final int ERROR_CODE_NO_ADS_TO_SHOW = 509;

	private final int errorCode;
	private final String errorMessage;

	public IronSourceError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	@Override
	public String toString() {
		return "errorCode:" + errorCode + ", errorMessage:" + errorMessage;
	}
}
