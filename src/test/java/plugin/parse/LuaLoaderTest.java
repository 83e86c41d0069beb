package plugin.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import br.com.draderex.tpnlibrary.Game;

import com.parse.ParseException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LuaLoaderTest {
	private static String serverUrl;

	@BeforeClass
	public static void startServer() throws Exception {
		// The script prints the server URL as its first line; app id and client key must match the
		// ones start passes to parse.init.
		serverUrl = server("start", "tpn-app", "tpn-client");
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server("stop");
	}

	/**
	 * Runs server/parse with the given arguments, sends its stderr to the test's output, requires
	 * exit status 0 and answers its first stdout line.
	 */
	private static String server(String... args) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList("server/parse"));
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
		assertEquals(0, process.waitFor());
		return line;
	}

	private static void start(String mainLua) {
		Game.start("parse = require 'plugin.parse'\n"
				+ "parse.init('tpn-app', 'tpn-client', '" + serverUrl + "', false)\n" + mainLua);
	}

	@Test
	public void fileNewGivesAParseFile() {
		start("parse.enableLocalDatastore()\n"
				+ "file = parse.File.new('a.txt', 'hi')\n");
		assertEquals("a.txt", Game.eval("file:getName()"));
		assertEquals(true, Game.eval("file:isDirty()"));
	}

	@Test
	public void installationFetchesFromTheServerAndFailsWhenItIsDown() throws Exception {
		// The fetch below still reaches the test server, so this second init must leave the first
		// settings in place.
		start("parse.init('other', 'other', 'http://127.0.0.1:1', true)\n"
				+ "installation = parse.Installation.getCurrentInstallation()\n"
				+ "installation:setFirebaseDeviceToken('token')\n"
				+ "calls = 0\n"
				+ "options = { success = function(i) calls = calls + 1; fetched = i end,\n"
				+ "  error = function(e) calls = calls + 1; code = e:getCode() end }\n"
				+ "installation:fetch(options)\n");
		String id = (String) Game.eval("installation:getInstallationId()");
		// Installation ids are 36 characters long.
		assertEquals(36, id.length());
		Installation fetched = (Installation) Game.await("fetched");
		assertEquals(id, fetched.getInstallationId());
		assertNotNull(fetched.parseInstallation.getObjectId());
		assertEquals("token", fetched.parseInstallation.getString("firebaseDeviceToken"));

		// With the server stopped the next fetch must fail; the SDK's initial retry delay is cut
		// to 10 so its retries end quickly.
		server("stop");
		Method retryDelay = Class.forName("com.parse.ParseRequest").getMethod("setDefaultInitialRetryDelay", long.class);
		retryDelay.setAccessible(true);
		retryDelay.invoke(null, 10L);
		Game.eval("installation:fetch(options)");
		assertEquals((double) ParseException.CONNECTION_FAILED, Game.await("code"));
		// Each fetch calls exactly one of success or error, so two fetches count 2.
		assertEquals(2.0, Game.eval("calls"));
	}
}
