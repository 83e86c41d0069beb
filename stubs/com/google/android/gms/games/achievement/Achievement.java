// Stand-in for Google Play Games' com.google.android.gms.games.achievement.Achievement (a game service, not
// served here): an achievement of the signed-in player, with its plain fields.
package com.google.android.gms.games.achievement;

public class Achievement {
	private final String achievementId;
	private final String name;
	private final String description;
	private final int state;
	private final int type;

	public Achievement(String achievementId, String name, String description, int state, int type) {
		this.achievementId = achievementId;
		this.name = name;
		this.description = description;
		this.state = state;
		this.type = type;
	}

	public String getAchievementId() {
		return achievementId;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public int getState() {
		return state;
	}

	public int getType() {
		return type;
	}
}
