// Stand-in for the AdColony SDK's com.adcolony.sdk.AdColonyZone (AdColony is an ad service, not served
// here): the zone a request was for, written as its id.
package com.adcolony.sdk;

public class AdColonyZone {
	private final String zoneId;

	AdColonyZone(String zoneId) {
		this.zoneId = zoneId;
	}

	@Override
	public String toString() {
		return String.valueOf(zoneId);
	}
}
