// Stand-in for Google Play Games' com.google.android.gms.games.achievement.AchievementBuffer (a game service,
// not served here): the achievements of one load, in order.
package com.google.android.gms.games.achievement;

import java.util.ArrayList;
import java.util.List;

public class AchievementBuffer {
	private final List<Achievement> achievements;

	public AchievementBuffer(List<Achievement> achievements) {
		this.achievements = new ArrayList<Achievement>(achievements);
	}

	public int getCount() {
		return achievements.size();
	}

	public Achievement get(int position) {
		return achievements.get(position);
	}

	public void release() {
		achievements.clear();
	}
}
