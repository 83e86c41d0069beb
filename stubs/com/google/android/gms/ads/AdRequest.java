// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdRequest (the Google Mobile Ads SDK is an ad
// service, not served here): a request for an ad, and the error code of a request that was not filled.
package com.google.android.gms.ads;

public final class AdRequest {
	public static final int ERROR_CODE_NO_FILL = 3;

	private AdRequest() {
	}

	public static final class Builder {
		public Builder tagForChildDirectedTreatment(boolean tagForChildDirectedTreatment) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
