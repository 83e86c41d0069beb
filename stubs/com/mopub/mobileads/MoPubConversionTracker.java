// Stand-in for the MoPub SDK's com.mopub.mobileads.MoPubConversionTracker (MoPub is an ad service, not
// served here): there is no MoPub server to report the app's open to, so it reports nothing.
package com.mopub.mobileads;

import android.content.Context;

public class MoPubConversionTracker {
	public void reportAppOpen(Context context) {
	}
}
