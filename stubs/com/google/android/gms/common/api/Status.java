// Stand-in for Google Play services' com.google.android.gms.common.api.Status (Play services are not served
// here): the status code of a call's result.
package com.google.android.gms.common.api;

public final class Status {
	public static final Status RESULT_SUCCESS = new Status(0);
	public static final Status RESULT_CANCELED = new Status(16);

	private final int statusCode;

	public Status(int statusCode) {
		this.statusCode = statusCode;
	}

	public boolean isSuccess() {
		return statusCode <= 0;
	}

	@Override
	public String toString() {
		return "Status{statusCode=" + statusCode + "}";
	}
}
