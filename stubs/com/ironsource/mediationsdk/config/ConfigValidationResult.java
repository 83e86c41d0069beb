// Stand-in for the IronSource SDK's com.ironsource.mediationsdk.config.ConfigValidationResult (IronSource
// is an ad service, not served here): whether a provider's settings are valid, and if not, the error why.
package com.ironsource.mediationsdk.config;

import com.ironsource.mediationsdk.logger.IronSourceError;

public class ConfigValidationResult {
	private IronSourceError error;

	public void setInvalid(IronSourceError error) {
		this.error = error;
	}

	public boolean isValid() {
		return error == null;
	}

	public IronSourceError getIronSourceError() {
		return error;
	}
}
