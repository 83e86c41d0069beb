// Stand-in for the Facebook SDK's com.facebook.FacebookSdk (the Facebook SDK is not served here).
package com.facebook;

public final class FacebookSdk {
	private static final int CALLBACK_REQUEST_CODE_OFFSET = 0xface;

	public static int getCallbackRequestCodeOffset() {
		return CALLBACK_REQUEST_CODE_OFFSET;
	}
}
