package plugin.firebase_dynamiclinks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;

import br.com.draderex.tpnlibrary.Game;

import java.io.File;
import java.nio.file.Files;

import org.love2d.android.GameActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LuaLoaderTest {
	private static final String MAIN = "links = require 'plugin.firebase_dynamiclinks'\n"
			+ "links.init(function(link) deepLink = link end)\n";

	@Test
	public void fetchDeeplinkGivesTheLaunchIntentsLink() throws Exception {
		File folder = Files.createTempDirectory("game").toFile();
		Files.write(new File(folder, "main.lua").toPath(), (MAIN + "links.fetchDeeplink()\n").getBytes("UTF-8"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
				.putExtra(GameActivity.EXTRA_GAME, folder.getAbsolutePath())
				.setData(Uri.parse("https://tpn.example/invite?level=3"));
		Robolectric.buildActivity(GameActivity.class, intent).setup();
		Game.idle();
		assertEquals("https://tpn.example/invite?level=3", Game.eval("deepLink"));

		Game.start(MAIN);
		Game.eval("links.fetchDeeplink()");
		assertNull(Game.eval("deepLink"));
	}
}
