package plugin.firebase_storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.draderex.tpnlibrary.Game;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LuaLoaderTest {
	@Test
	public void savedBytesLoadUntilDeleted() {
		// answer turns its first argument into a string and joins the rest after it, so a bare
		// success reads "true" and a load appends the bytes.
		Game.start("storage = require 'plugin.firebase_storage'\n"
				+ "storage.init()\n"
				+ "function answer(...) result = table.concat({tostring(select(1, ...)), select(2, ...)}, ' ') end\n"
				+ "storage.save('saves/slot1', 'level=3\\0', answer)\n");
		assertEquals("true", Game.eval("result"));
		// Saved objects land under the bucket's directory inside the files directory.
		assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "tpn-game.appspot.com/saves/slot1").isFile());
		Game.eval("storage.load('saves/slot1', answer)");
		// The embedded \0 checks that the bytes come back whole.
		assertEquals("true level=3\0", Game.eval("result"));
		Game.eval("storage.delete('saves/slot1', answer)");
		assertEquals("true", Game.eval("result"));
		Game.eval("storage.load('saves/slot1', answer)");
		// Once the object is deleted, both a load and a second delete fail with the same message.
		assertEquals("false Object does not exist at location.", Game.eval("result"));
		Game.eval("storage.delete('saves/slot1', answer)");
		assertEquals("false Object does not exist at location.", Game.eval("result"));
	}
}
