// Stand-in for Firebase Remote Config's com.google.firebase.remoteconfig.FirebaseRemoteConfigInfo (Firebase
// is not served here): how the last fetch went and the settings in force.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigInfo {
	private final int lastFetchStatus;
	private final FirebaseRemoteConfigSettings configSettings;

	FirebaseRemoteConfigInfo(int lastFetchStatus, FirebaseRemoteConfigSettings configSettings) {
		this.lastFetchStatus = lastFetchStatus;
		this.configSettings = configSettings;
	}

	public int getLastFetchStatus() {
		return lastFetchStatus;
	}

	public FirebaseRemoteConfigSettings getConfigSettings() {
		return configSettings;
	}
}
