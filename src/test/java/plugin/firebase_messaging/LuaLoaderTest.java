package plugin.firebase_messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import br.com.draderex.tpnlibrary.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LuaLoaderTest {
	/**
	 * token is false for other notification types, and await keeps waiting past false.
	 */
	private static final String MAIN = "Runtime:addEventListener('notification', function(e) token = e.type == 'firebaseRegistration' and e.token end)\n"
			+ "started = require('plugin.firebase_messaging').init()\n";

	// the service's thread runs for real, so wait for its event
	private static Object startAndAwaitToken() {
		Game.start(MAIN);
		assertEquals(true, Game.eval("started"));
		return Game.await("token");
	}

	@Test
	public void initSendsTheSameRegistrationTokenOnEachStart() {
		Object token = startAndAwaitToken();
		assertNotNull(token);
		// A second start, in a fresh game, must give the same token.
		assertEquals(token, startAndAwaitToken());
	}
}
