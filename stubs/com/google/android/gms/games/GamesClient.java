// Stand-in for Google Play Games' com.google.android.gms.games.GamesClient (a sign-in and game service, not
// served here): holds the player's achievements, which a test or the example host gives it with
// setAchievements, and hands each invitation given to receiveInvitation to the registered listener.
package com.google.android.gms.games;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.OnAchievementsLoadedListener;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class GamesClient {
	public static final int STATUS_OK = 0;

	private static List<Achievement> achievements = new ArrayList<Achievement>();
	private static OnInvitationReceivedListener invitationListener;

	public static void setAchievements(Achievement... playerAchievements) {
		achievements = Arrays.asList(playerAchievements);
	}

	public static void receiveInvitation(Invitation invitation) {
		if (invitationListener != null) {
			invitationListener.onInvitationReceived(invitation);
		}
	}

	public void registerInvitationListener(OnInvitationReceivedListener listener) {
		invitationListener = listener;
	}

	/**
	 * Ignores forceReload; achievements come from setAchievements, not the Play Games server.
	 */
	public void loadAchievements(final OnAchievementsLoadedListener listener, boolean forceReload) {
		final AchievementBuffer buffer = new AchievementBuffer(achievements);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onAchievementsLoaded(STATUS_OK, buffer);
			}
		});
	}
}
