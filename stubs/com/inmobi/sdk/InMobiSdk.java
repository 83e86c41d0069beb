// Stand-in for the InMobi SDK's com.inmobi.sdk.InMobiSdk (InMobi is an ad service, not served here): keeps
// the account id it is initialized with; its interstitials are filled only when that id is non-empty.
package com.inmobi.sdk;

import android.content.Context;
import android.text.TextUtils;

public final class InMobiSdk {
	private static String accountId;

	private InMobiSdk() {
	}

	public enum LogLevel {
		DEBUG
	}

	public static void setLogLevel(LogLevel logLevel) {
	}

	public static void init(Context context, String accountId) {
		InMobiSdk.accountId = accountId;
	}

	public static boolean isStarted() {
		return !TextUtils.isEmpty(accountId);
	}
}
