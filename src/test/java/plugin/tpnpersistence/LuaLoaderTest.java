package plugin.tpnpersistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import br.com.draderex.tpnlibrary.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LuaLoaderTest {
	@Test
	public void storedKeysAreRetrievedOnceAndTablesAreRefused() {
		Game.start("persistence = require 'plugin.tpnpersistence'\n"
				+ "persistence.storeKey('flag', true)\n"
				+ "persistence.storeKey('count', 2.5)\n"
				+ "persistence.storeKey('name', 'ana')\n"
				+ "persistence.storeKey('table', {})\n");
		assertEquals(true, Game.eval("persistence.retrieveKey('flag')"));
		assertEquals(2.5, Game.eval("persistence.retrieveKey('count')"));
		assertEquals("ana", Game.eval("persistence.retrieveKey('name')"));
		// A key is retrieved only once, so reading 'name' again gives nil.
		assertNull(Game.eval("persistence.retrieveKey('name')"));
		// A table is refused when stored, so it reads as nil, and the refusal is logged under tag
		// LuaLoader.
		assertNull(Game.eval("persistence.retrieveKey('table')"));
		assertEquals("storeKeyFunction.invoke: Invalid key type", ShadowLog.getLogsForTag("LuaLoader").get(0).msg);
	}
}
