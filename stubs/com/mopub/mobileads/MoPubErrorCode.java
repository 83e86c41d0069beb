// Stand-in for the MoPub SDK's com.mopub.mobileads.MoPubErrorCode (MoPub is an ad service, not served
// here): why an ad failed.
package com.mopub.mobileads;

public enum MoPubErrorCode {
	NO_FILL,
	VIDEO_NOT_AVAILABLE
}
