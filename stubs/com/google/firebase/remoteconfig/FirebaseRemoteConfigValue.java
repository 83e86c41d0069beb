// Stand-in for Firebase Remote Config's com.google.firebase.remoteconfig.FirebaseRemoteConfigValue (Firebase
// is not served here): a parameter's value as the server sent it, read as a string, number or boolean.
package com.google.firebase.remoteconfig;

import java.util.regex.Pattern;

public class FirebaseRemoteConfigValue {
	private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
	private static final Pattern FALSE = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);

	private final String value;
	private final int source;

	FirebaseRemoteConfigValue(String value, int source) {
		this.value = value;
		this.source = source;
	}

	public int getSource() {
		return source;
	}

	public String asString() {
		return value;
	}

	/**
	 * Ignores the source; Firebase gives static values 0 or false.
	 */
	public double asDouble() {
		return Double.parseDouble(value.trim());
	}

	public boolean asBoolean() {
		if (TRUE.matcher(value).matches()) {
			return true;
		}
		if (FALSE.matcher(value).matches()) {
			return false;
		}
		throw new IllegalArgumentException("[Value: " + value + "] cannot be interpreted as a boolean.");
	}
}
