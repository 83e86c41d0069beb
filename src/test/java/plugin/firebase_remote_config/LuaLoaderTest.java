package plugin.firebase_remote_config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import br.com.draderex.tpnlibrary.Game;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LuaLoaderTest {
	@Test
	public void fetchedValuesAreServedOnceActivated() throws Exception {
		Game.start("config = require 'plugin.firebase_remote_config'\n"
				+ "ready = config.init()\n"
				+ "config.setDeveloperMode()\n"
				+ "config.fetch(function(ok) fetched = ok end)\n");
		// Before any fetch has found values, init, fetch and activateFetched all answer false,
		// while setDeveloperMode must still reach the SDK settings.
		assertEquals(false, Game.eval("ready"));
		assertEquals(false, Game.eval("fetched"));
		assertEquals(false, Game.eval("config.init()"));
		assertEquals(false, Game.eval("config.activateFetched()"));
		assertEquals(true, FirebaseRemoteConfig.getInstance().getInfo().getConfigSettings().isDeveloperModeEnabled());

		// Writing remote_config.json into the files directory is what lets the next fetch succeed.
		Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "remote_config.json").toPath(),
				"{\"greeting\": \"hi\", \"lives\": 3, \"sound\": true}".getBytes("UTF-8"));
		Game.eval("config.fetch(function(ok) fetched = ok end)");
		assertEquals(true, Game.eval("fetched"));
		assertEquals(true, Game.eval("config.init()"));
		// Fetched values stay hidden until activateFetched; a second activation with nothing new
		// answers false.
		assertNull(Game.eval("config.getString('greeting')"));
		assertEquals(true, Game.eval("config.activateFetched()"));
		assertEquals(false, Game.eval("config.activateFetched()"));
		assertEquals("hi", Game.eval("config.getString('greeting')"));
		// Lua numbers reach Java as doubles, so 3 is checked as 3.0.
		assertEquals(3.0, Game.eval("config.getNumber('lives')"));
		assertEquals(true, Game.eval("config.getBoolean('sound')"));
		assertNull(Game.eval("config.getString('unknown')"));
	}
}
