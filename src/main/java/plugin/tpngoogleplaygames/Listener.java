package plugin.tpngoogleplaygames;

import br.com.draderex.tpnlibrary.LuaReference;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.multiplayer.Invitation;
import com.naef.jnlua.LuaState;

/** Base of the plugin's listeners: keeps the Lua listener and pushes the SDK's objects as tables. */
public class Listener {
	protected LuaReference fListener;

	public Listener(LuaReference _listener) {
		fListener = _listener;
	}

	protected void pushInvitationToLua(LuaState L, Invitation invitation) {
		L.newTable();
		L.pushString(invitation.getInvitationId());
		L.setField(-2, "invitationId");
		L.pushNumber(invitation.getCreationTimestamp());
		L.setField(-2, "creationTimestamp");
		L.pushInteger(invitation.getInvitationType());
		L.setField(-2, "invitationType");
		L.pushInteger(invitation.getVariant());
		L.setField(-2, "variant");
	}

	protected void pushAchievementToLua(LuaState L, Achievement achievement) {
		L.newTable();
		L.pushString(achievement.getAchievementId());
		L.setField(-2, "achievementId");
		L.pushString(achievement.getName());
		L.setField(-2, "name");
		L.pushString(achievement.getDescription());
		L.setField(-2, "description");
		L.pushInteger(achievement.getState());
		L.setField(-2, "state");
		L.pushInteger(achievement.getType());
		L.setField(-2, "type");
	}
}
