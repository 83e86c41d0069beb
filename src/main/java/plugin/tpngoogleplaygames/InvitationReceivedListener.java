/*
 * Forwards received game invitations to a Lua listener. When the listener reference is valid, a
 * runtime task calls it with an "invitationReceived" event whose data field holds the invitation;
 * removed invitations are ignored.
 */
package plugin.tpngoogleplaygames;

import br.com.draderex.tpnlibrary.LuaReference;
import br.com.draderex.tpnlibrary.LuaTools;
import br.com.draderex.tpnlibrary.TPNEnvironment;
import br.com.draderex.tpnlibrary.TPNRuntime;
import br.com.draderex.tpnlibrary.TPNRuntimeTask;

import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.naef.jnlua.LuaState;

public class InvitationReceivedListener extends Listener implements OnInvitationReceivedListener {
	public InvitationReceivedListener(LuaReference _listener) {
		super(_listener);
	}

	public void onInvitationRemoved(String invitationId) {}

	public void onInvitationReceived(final Invitation invitation) {
		if (fListener.valid()) {
			TPNRuntimeTask task = new TPNRuntimeTask() {

				@Override
				public void executeUsing(TPNRuntime runtime) {
					LuaState L = runtime.getLuaState();

					// The stack becomes listener, event table, and type is set on the event before
					// the invitation is pushed.
					fListener.get(L);
					LuaTools.newEvent(L, "invitationReceived");
					L.pushString("invitationReceived");
					L.setField(-2, "type");

					pushInvitationToLua(L, invitation);

					// Stores the pushed invitation as the event's data field; the event is the
					// listener's only argument.
					L.setField(-2, "data");
					L.call(1, 0);
				}
			};

			TPNEnvironment.dispatchTask(task);
		}
	}

}
