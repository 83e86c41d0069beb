package plugin.tpngoogleplaygames;

import static org.junit.Assert.assertEquals;

import br.com.draderex.tpnlibrary.Game;

import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.multiplayer.Invitation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LuaLoaderTest {
	@Test
	public void invitationsReachTheListener() {
		Game.start("games = require 'plugin.tpngoogleplaygames'\n"
				+ "games.setInvitationListener(function(event) invitation = event end)");
		GamesClient.receiveInvitation(new Invitation("invitation-1", 1234, 0, 2));
		// Game.idle lets the delivery run before the listener's result is read.
		Game.idle();
		assertEquals("invitationReceived", Game.eval("invitation.name"));
		// name and type both carry invitationReceived.
		assertEquals("invitationReceived", Game.eval("invitation.type"));
		assertEquals("invitation-1 1234 0 2", Game.eval("invitation.data.invitationId .. ' ' .. invitation.data.creationTimestamp"
				+ " .. ' ' .. invitation.data.invitationType .. ' ' .. invitation.data.variant"));
	}

	@Test
	public void loadAchievementsGivesEveryAchievementInOrder() {
		// Achievements are set before start so that the loadAchievements call in the main chunk
		// sees them.
		GamesClient.setAchievements(new Achievement("first", "First", "Play once", 0, 0),
				new Achievement("second", "Second", "Play twice", 1, 1));
		Game.start("games = require 'plugin.tpngoogleplaygames'\n"
				+ "games.loadAchievements(function(event) loaded = event end)");
		assertEquals("loadAchievements", Game.eval("loaded.type"));
		// The count comes back as a Lua number, a double in Java.
		assertEquals(2.0, Game.eval("#loaded.data"));
		assertEquals("first First Play once 0 0", Game.eval("loaded.data[1].achievementId .. ' ' .. loaded.data[1].name"
				+ " .. ' ' .. loaded.data[1].description .. ' ' .. loaded.data[1].state .. ' ' .. loaded.data[1].type"));
		assertEquals("second", Game.eval("loaded.data[2].achievementId"));
	}
}
