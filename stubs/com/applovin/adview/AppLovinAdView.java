// Stand-in for the AppLovin SDK's com.applovin.adview.AppLovinAdView (AppLovin is an ad service, not served
// here): a banner view that, asked to load, requests an ad of its size from the SDK's ad service.
package com.applovin.adview;

import android.content.Context;
import android.view.View;

import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinAdView extends View {
	private final AppLovinAdSize size;
	private AppLovinAdLoadListener adLoadListener;

	public AppLovinAdView(AppLovinAdSize size, Context context) {
		super(context);
		this.size = size;
	}

	public void setAdLoadListener(AppLovinAdLoadListener adLoadListener) {
		this.adLoadListener = adLoadListener;
	}

	public void loadNextAd() {
		AppLovinSdk.getInstance(getContext()).getAdService().loadNextAd(size, adLoadListener);
	}
}
