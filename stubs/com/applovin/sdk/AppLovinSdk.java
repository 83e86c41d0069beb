// Stand-in for the AppLovin SDK's com.applovin.sdk.AppLovinSdk (AppLovin is an ad service, not served here):
// initialized with the SDK key of the manifest's meta-data "applovin.sdk.key", as the real SDK is; its ad
// service fills requests only when that key is non-empty.
package com.applovin.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

public final class AppLovinSdk {
	private static AppLovinSdk instance;

	private final AppLovinAdService adService;

	private AppLovinSdk(String sdkKey) {
		adService = new AppLovinAdService(!TextUtils.isEmpty(sdkKey));
	}

	public static void initializeSdk(Context context) {
		Bundle metaData;
		try {
			metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		instance = new AppLovinSdk(metaData == null ? null : metaData.getString("applovin.sdk.key"));
	}

	public static AppLovinSdk getInstance(Context context) {
		return instance;
	}

	public AppLovinAdService getAdService() {
		return adService;
	}
}
