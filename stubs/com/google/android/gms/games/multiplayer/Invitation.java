// Stand-in for Google Play Games' com.google.android.gms.games.multiplayer.Invitation (a game service, not
// served here): an invitation to a match, with its plain fields.
package com.google.android.gms.games.multiplayer;

public class Invitation {
	private final String invitationId;
	private final long creationTimestamp;
	private final int invitationType;
	private final int variant;

	public Invitation(String invitationId, long creationTimestamp, int invitationType, int variant) {
		this.invitationId = invitationId;
		this.creationTimestamp = creationTimestamp;
		this.invitationType = invitationType;
		this.variant = variant;
	}

	public String getInvitationId() {
		return invitationId;
	}

	public long getCreationTimestamp() {
		return creationTimestamp;
	}

	public int getInvitationType() {
		return invitationType;
	}

	public int getVariant() {
		return variant;
	}
}
