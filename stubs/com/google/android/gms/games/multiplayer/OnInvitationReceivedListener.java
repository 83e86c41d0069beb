// Stand-in for Google Play Games' com.google.android.gms.games.multiplayer.OnInvitationReceivedListener (a
// game service, not served here).
package com.google.android.gms.games.multiplayer;

public interface OnInvitationReceivedListener {
	void onInvitationReceived(Invitation invitation);

	void onInvitationRemoved(String invitationId);
}
