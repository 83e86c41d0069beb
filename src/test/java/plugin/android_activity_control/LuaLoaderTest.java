package plugin.android_activity_control;

import static org.junit.Assert.assertTrue;

import br.com.draderex.tpnlibrary.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.love2d.android.GameActivity;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LuaLoaderTest {
	@Test
	public void finishTakesTheActivityDown() {
		GameActivity activity = Game.start("require('plugin.android_activity_control').finish()");
		// finish runs during main.lua, and Game.start's idle takes GameActivity through pause,
		// stop and destroy.
		assertTrue(activity.isDestroyed());
	}
}
