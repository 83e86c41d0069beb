package plugin.firebase_performance_monitoring;

import static org.junit.Assert.assertEquals;

import br.com.draderex.tpnlibrary.Game;

import com.google.firebase.perf.FirebasePerformance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LuaLoaderTest {
	@Test
	public void setCollectionEnabledKeepsABooleanAndRefusesOthers() {
		Game.start("perf = require 'plugin.firebase_performance_monitoring'\n"
				+ "perf.setCollectionEnabled(false)\n");
		// The value set in main.lua is read back from FirebasePerformance itself.
		assertEquals(false, FirebasePerformance.getInstance().isPerformanceCollectionEnabled());
		Game.eval("perf.setCollectionEnabled(true)");
		assertEquals(true, FirebasePerformance.getInstance().isPerformanceCollectionEnabled());
		// A string is refused as a Lua error, and the earlier true stays in place.
		assertEquals(false, Game.eval("pcall(perf.setCollectionEnabled, 'no')"));
		assertEquals(true, FirebasePerformance.getInstance().isPerformanceCollectionEnabled());
	}
}
