package plugin.tpninmobi;

import static org.junit.Assert.assertEquals;

import br.com.draderex.tpnlibrary.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LuaLoaderTest {
	private static final String LOG = "log = ''\n"
			+ "function on(n) return function(...) local a = {n, ...} for i = 2, select('#', ...) + 1 do a[i] = tostring(a[i]) end log = log .. table.concat(a, ',') .. ' ' end end\n"
			+ "function watch(p) for k, f in pairs(p) do local n = k:match('^register(.+)Callback$') if n then f(on(n)) end end end\n"
			+ "function take() local r = log log = '' return r end\n";

	private static Object run(String lua) {
		Game.eval("(function() " + lua + " end)()");
		return Game.eval("take()");
	}

	@Test
	public void interstitialOfThePlacementIsFilledAndPlaysThrough() {
		Game.start(LOG + "i = require 'plugin.tpninmobi' watch(i) i.init({appId = 'account', placementId = '1234'})");
		assertEquals("InterstitialLoaded,true,nil ", run("i.cacheInterstitial()"));
		assertEquals(true, Game.eval("i.hasInterstitialReady()"));
		assertEquals("InterstitialClosed ", run("i.showInterstitial()"));
		assertEquals(false, Game.eval("i.hasInterstitialReady()"));
		assertEquals("InterstitialClosed ", run("i.showInterstitial()"));
		assertEquals("InterstitialLoaded,false,nil ", run("i.init({appId = 'account', placementId = '0'}) i.cacheInterstitial()"));
	}
}
