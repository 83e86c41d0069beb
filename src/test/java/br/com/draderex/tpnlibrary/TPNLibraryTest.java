package br.com.draderex.tpnlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.naef.jnlua.LuaRuntimeException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TPNLibraryTest {
	@Test
	public void requireGivesThePluginTableAndFailsForAMissingPlugin() {
		// require returns the same table it stores under the global plugin.tpnpersistence.
		Game.start("persistence = require 'plugin.tpnpersistence'");
		assertEquals("function", Game.eval("type(persistence.storeKey)"));
		assertSame(Boolean.TRUE, Game.eval("persistence == plugin.tpnpersistence"));
		LuaRuntimeException error = assertThrows(LuaRuntimeException.class, new org.junit.function.ThrowingRunnable() {
			public void run() {
				Game.eval("require 'plugin.nothere'");
			}
		});
		// The failure message names the loader class that was looked for.
		assertTrue(error.getMessage(), error.getMessage().contains("plugin.nothere.LuaLoader"));
	}

	@Test
	public void javaErrorsAndWrongArgumentsAreLuaErrors() {
		Game.start("persistence = require 'plugin.tpnpersistence'\n"
				+ "okArgument, argumentError = pcall(persistence.retrieveKey, {})\n"
				+ "okJava, javaError = pcall(persistence.storeKey, 'key')");
		assertEquals(false, Game.eval("okArgument"));
		assertEquals("bad argument #1 (string expected, got table)", Game.eval("argumentError"));
		assertEquals(false, Game.eval("okJava"));
		// storeKey without a value fails in Java, and the Lua error begins with the Java
		// exception's class name.
		assertTrue((String) Game.eval("javaError"), ((String) Game.eval("javaError")).startsWith("java.lang.NullPointerException"));
	}
}
