// Stand-in for the InMobi SDK's com.inmobi.ads.InMobiAdRequestStatus (InMobi is an ad service, not served
// here): why a request failed, written as its message.
package com.inmobi.ads;

public final class InMobiAdRequestStatus {
	private final String message;

	InMobiAdRequestStatus(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return message;
	}
}
