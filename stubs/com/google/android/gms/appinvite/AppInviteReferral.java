// Stand-in for Google Play services' com.google.android.gms.appinvite.AppInviteReferral (Play services are
// not served here): reads the deep link, the data Uri, of an invitation Intent.
package com.google.android.gms.appinvite;

import android.content.Intent;

public final class AppInviteReferral {
	private AppInviteReferral() {
	}

	public static String getDeepLink(Intent referralIntent) {
		return referralIntent.getDataString();
	}
}
