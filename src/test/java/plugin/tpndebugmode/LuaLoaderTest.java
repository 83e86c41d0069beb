package plugin.tpndebugmode;

import static org.junit.Assert.assertEquals;

import br.com.draderex.tpnlibrary.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class LuaLoaderTest {
	@Test
	public void isEnabledFollowsTheSystemProperty() {
		Game.start("debugmode = require 'plugin.tpndebugmode'");
		assertEquals(false, Game.eval("debugmode.isEnabled()"));
		// isEnabled reads the property on each call, so overriding it after start changes the
		// answer.
		ShadowSystemProperties.override("debug.draderex.debugmode", "true");
		assertEquals(true, Game.eval("debugmode.isEnabled()"));
	}
}
