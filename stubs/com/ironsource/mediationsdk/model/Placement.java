// Stand-in for the IronSource SDK's com.ironsource.mediationsdk.model.Placement (IronSource is an ad
// service, not served here): the placement a rewarded video was shown at.
package com.ironsource.mediationsdk.model;

public class Placement {
	private final String placementName;

	public Placement(String placementName) {
		this.placementName = placementName;
	}

	@Override
	public String toString() {
		return placementName;
	}
}
