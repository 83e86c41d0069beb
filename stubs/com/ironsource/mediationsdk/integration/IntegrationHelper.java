// Stand-in for the IronSource SDK's com.ironsource.mediationsdk.integration.IntegrationHelper (IronSource
// is an ad service, not served here): there are no mediation adapters to verify, so it verifies nothing.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;

public class IntegrationHelper {
	public static void validateIntegration(Activity activity) {
	}
}
