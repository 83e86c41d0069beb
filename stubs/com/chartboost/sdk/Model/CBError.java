// Stand-in for the Chartboost SDK's com.chartboost.sdk.Model.CBError (Chartboost is an ad service, not
// served here): the errors of impressions and of clicks.
package com.chartboost.sdk.Model;

public final class CBError {
	private CBError() {
	}

	public enum CBImpressionError {
		NO_AD_FOUND
	}

	public enum CBClickError {
	}
}
