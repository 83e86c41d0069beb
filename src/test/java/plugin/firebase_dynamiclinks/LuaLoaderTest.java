package plugin.firebase_dynamiclinks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;

import br.com.draderex.tpnlibrary.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LuaLoaderTest {
	private static final String MAIN = "links = require 'plugin.firebase_dynamiclinks'\n"
			+ "links.init(function(link) deepLink = link end)\n";

	@Test
	public void fetchDeeplinkGivesTheLaunchIntentsLink() {
		// The link the game was launched with reaches the callback given to init.
		Game.start(MAIN + "links.fetchDeeplink()\n", Uri.parse("https://tpn.example/invite?level=3"));
		assertEquals("https://tpn.example/invite?level=3", Game.eval("deepLink"));

		// Without launch data, deepLink stays nil whether or not the callback is called.
		Game.start(MAIN);
		Game.eval("links.fetchDeeplink()");
		assertNull(Game.eval("deepLink"));
	}
}
