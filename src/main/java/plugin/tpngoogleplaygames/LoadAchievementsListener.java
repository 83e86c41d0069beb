/*
 * Delivers a loaded achievement buffer to a Lua listener as one "loadAchievements" event whose
 * data field is an array of achievements. Afterwards it releases both the buffer and the listener
 * reference.
 */
package plugin.tpngoogleplaygames;

import br.com.draderex.tpnlibrary.LuaReference;
import br.com.draderex.tpnlibrary.LuaTools;
import br.com.draderex.tpnlibrary.TPNEnvironment;
import br.com.draderex.tpnlibrary.TPNRuntime;
import br.com.draderex.tpnlibrary.TPNRuntimeTask;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.naef.jnlua.LuaState;

public class LoadAchievementsListener extends Listener {
	public LoadAchievementsListener(LuaReference _listener) {
		super(_listener);
	}

	public void onAchievementsLoaded(int _statusCode, AchievementBuffer _buffer) {
		if (fListener.valid()) {
			final AchievementBuffer buffer = _buffer;

			TPNRuntimeTask task = new TPNRuntimeTask() {
				@Override
				public void executeUsing(TPNRuntime runtime) {
					LuaState L = runtime.getLuaState();

					fListener.get(L);
					LuaTools.newEvent(L, "loadAchievements");
					L.pushString("loadAchievements");
					L.setField(-2, "type");

					// Pre-sizes the array part for buffer.getCount() entries. Items go at i + 1
					// because Lua arrays start at 1, so buffer index 0 becomes data[1].
					L.newTable(buffer.getCount(), 0);

					for (int i = 0; i < buffer.getCount(); ++i) {
						Achievement achievement = buffer.get(i);
						pushAchievementToLua(L, achievement);

						L.rawSet(-2, i + 1);
					}
					// The buffer is released only after every entry has been pushed into Lua.
					buffer.release();

					L.setField(-2, "data");
					L.call(1, 0);
					fListener.release(L);
				}
			};

			TPNEnvironment.dispatchTask(task);
		}
	}

}
