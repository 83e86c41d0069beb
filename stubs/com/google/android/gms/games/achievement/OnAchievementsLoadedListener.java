// Stand-in for Google Play Games' com.google.android.gms.games.achievement.OnAchievementsLoadedListener (a
// game service, not served here).
package com.google.android.gms.games.achievement;

public interface OnAchievementsLoadedListener {
	void onAchievementsLoaded(int statusCode, AchievementBuffer buffer);
}
