// Stand-in for the Facebook SDK's com.facebook.AccessToken (the Facebook SDK is not served here): the token a
// login gives, with its granted and declined permissions, app id and user id; one of them is current.
package com.facebook;

import java.util.Set;

public final class AccessToken {
	private static AccessToken currentAccessToken;

	private final String token;
	private final String applicationId;
	private final String userId;
	private final Set<String> permissions;
	private final Set<String> declinedPermissions;

	public AccessToken(String token, String applicationId, String userId, Set<String> permissions, Set<String> declinedPermissions) {
		this.token = token;
		this.applicationId = applicationId;
		this.userId = userId;
		this.permissions = permissions;
		this.declinedPermissions = declinedPermissions;
	}

	public static AccessToken getCurrentAccessToken() {
		return currentAccessToken;
	}

	public static void setCurrentAccessToken(AccessToken accessToken) {
		currentAccessToken = accessToken;
	}

	public String getToken() {
		return token;
	}

	public String getApplicationId() {
		return applicationId;
	}

	public String getUserId() {
		return userId;
	}

	public Set<String> getPermissions() {
		return permissions;
	}

	public Set<String> getDeclinedPermissions() {
		return declinedPermissions;
	}
}
