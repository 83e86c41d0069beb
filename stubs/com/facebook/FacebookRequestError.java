// Stand-in for the Facebook SDK's com.facebook.FacebookRequestError (the Facebook SDK is not served here): the
// error a Graph request answers.
package com.facebook;

public final class FacebookRequestError {
	private final int errorCode;
	private final int subErrorCode;
	private final String errorMessage;
	private final String errorRecoveryMessage;

	FacebookRequestError(int errorCode, int subErrorCode, String errorMessage, String errorRecoveryMessage) {
		this.errorCode = errorCode;
		this.subErrorCode = subErrorCode;
		this.errorMessage = errorMessage;
		this.errorRecoveryMessage = errorRecoveryMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public int getSubErrorCode() {
		return subErrorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getErrorRecoveryMessage() {
		return errorRecoveryMessage;
	}
}
