// Stand-in for Google Play services' com.google.android.gms.appinvite.AppInviteInvitationResult (Play
// services are not served here): the result of looking for an invitation, with the Intent that holds it.
package com.google.android.gms.appinvite;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

public final class AppInviteInvitationResult {
	private final Status status;
	private final Intent invitationIntent;

	AppInviteInvitationResult(Status status, Intent invitationIntent) {
		this.status = status;
		this.invitationIntent = invitationIntent;
	}

	public Status getStatus() {
		return status;
	}

	public Intent getInvitationIntent() {
		return invitationIntent;
	}
}
