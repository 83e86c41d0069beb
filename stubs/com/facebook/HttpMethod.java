// Stand-in for the Facebook SDK's com.facebook.HttpMethod (the Facebook SDK is not served here).
package com.facebook;

public enum HttpMethod {
	GET, POST, DELETE
}
