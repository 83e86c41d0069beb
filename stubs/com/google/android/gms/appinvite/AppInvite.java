// Stand-in for Google Play services' com.google.android.gms.appinvite.AppInvite (Play services are not
// served here): the App Invites API, whose invitation is the deep link in the data Uri of the Intent that
// launched the activity; without one there is none.
package com.google.android.gms.appinvite;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class AppInvite {
	public static final Api API = new Api();

	private AppInvite() {
	}

	public static final class AppInviteApi {
		private AppInviteApi() {
		}

		public static PendingResult<AppInviteInvitationResult> getInvitation(GoogleApiClient client, Activity currentActivity, boolean launchDeepLink) {
			Intent intent = currentActivity.getIntent();
			if (intent == null || intent.getData() == null) {
				return new PendingResult<AppInviteInvitationResult>(new AppInviteInvitationResult(Status.RESULT_CANCELED, null));
			}
			return new PendingResult<AppInviteInvitationResult>(new AppInviteInvitationResult(Status.RESULT_SUCCESS, intent));
		}
	}
}
