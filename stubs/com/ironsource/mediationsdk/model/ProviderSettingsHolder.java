// Stand-in for the IronSource SDK's com.ironsource.mediationsdk.model.ProviderSettingsHolder (IronSource is
// an ad service, not served here): the providers' settings by provider name, each empty until given.
package com.ironsource.mediationsdk.model;

import java.util.HashMap;

import org.json.JSONObject;

public class ProviderSettingsHolder {
	private static final ProviderSettingsHolder holder = new ProviderSettingsHolder();

	private final HashMap<String, ProviderSettings> providerSettings = new HashMap<String, ProviderSettings>();

	public static ProviderSettingsHolder getProviderSettingsHolder() {
		return holder;
	}

	public synchronized void addProviderSettings(ProviderSettings settings) {
		providerSettings.put(settings.getProviderName(), settings);
	}

	public synchronized ProviderSettings getProviderSettings(String providerName) {
		ProviderSettings settings = providerSettings.get(providerName);
		return settings != null ? settings : new ProviderSettings(providerName, new JSONObject(), new JSONObject());
	}
}
