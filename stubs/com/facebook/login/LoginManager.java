// Stand-in for the Facebook SDK's com.facebook.login.LoginManager (Facebook sign-in is a service, not served
// here): a login starts FacebookActivity for result; its result, handed to the registered CallbackManager, is
// cancelled, an error without data, or else a new current access token that has the permissions asked for,
// for the app id of the manifest's com.facebook.sdk.ApplicationId; logOut clears the token.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Random;
import java.util.UUID;

public class LoginManager {
	private static final String EXTRA_APP_ID = "app_id";
	private static final String EXTRA_PERMISSIONS = "permissions";
	private static final LoginManager instance = new LoginManager();
	private static final String userId = String.valueOf(new Random().nextLong() & Long.MAX_VALUE);

	public static LoginManager getInstance() {
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
		callbackManager.registerCallback(FacebookSdk.getCallbackRequestCodeOffset(), new CallbackManager.Callback() {
			public void onActivityResult(int resultCode, Intent data) {
				if (resultCode == Activity.RESULT_CANCELED) {
					callback.onCancel();
					return;
				}
				if (data == null) {
					callback.onError(new FacebookException("The login result has no data."));
					return;
				}
				AccessToken token = new AccessToken(UUID.randomUUID().toString(), data.getStringExtra(EXTRA_APP_ID), userId,
						new HashSet<String>(data.getStringArrayListExtra(EXTRA_PERMISSIONS)), new HashSet<String>());
				AccessToken.setCurrentAccessToken(token);
				callback.onSuccess(new LoginResult(token));
			}
		});
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		logIn(activity, permissions);
	}

	public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
		logIn(activity, permissions);
	}

	private void logIn(Activity activity, Collection<String> permissions) {
		activity.startActivityForResult(new Intent(activity, FacebookActivity.class)
				.putExtra(EXTRA_APP_ID, applicationId(activity))
				.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<String>(permissions)), FacebookSdk.getCallbackRequestCodeOffset());
	}

	private static String applicationId(Activity activity) {
		try {
			Bundle metaData = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
			return metaData != null ? metaData.getString("com.facebook.sdk.ApplicationId") : null;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}
}
