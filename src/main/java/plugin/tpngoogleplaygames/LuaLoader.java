package plugin.tpngoogleplaygames;

import br.com.draderex.tpnlibrary.JF;
import br.com.draderex.tpnlibrary.LuaReference;

import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.OnAchievementsLoadedListener;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

public class LuaLoader implements JavaFunction {
	private final GamesClient gamesClient = new GamesClient();

	@Override
	public int invoke(LuaState L) {
		L.register(L.checkString(1), new NamedJavaFunction[] {
			new JF("setInvitationListener", new JavaFunction() {
				@Override
				public int invoke(LuaState L) {
					L.setTop(1);
					L.checkType(1, LuaType.FUNCTION);
					gamesClient.registerInvitationListener(new InvitationReceivedListener(LuaReference.withTop(L)));
					return 0;
				}
			}),
			new JF("loadAchievements", new JavaFunction() {
				@Override
				public int invoke(LuaState L) {
					L.setTop(1);
					L.checkType(1, LuaType.FUNCTION);
					final LoadAchievementsListener listener = new LoadAchievementsListener(LuaReference.withTop(L));
					gamesClient.loadAchievements(new OnAchievementsLoadedListener() {
						@Override
						public void onAchievementsLoaded(int statusCode, AchievementBuffer buffer) {
							listener.onAchievementsLoaded(statusCode, buffer);
						}
					}, false);
					return 0;
				}
			})
		});
		return 1;
	}
}
