package plugin.tpnadcolony;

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
	public void adsOfTheZonesAreFilledAndPlayThrough() {
		Game.start(LOG + "a = require 'plugin.tpnadcolony' watch(a) a.init({appId = 'app', interstitialZoneID = 'z1', rewardedZoneID = 'z2'})");
		assertEquals("InterstitialClosed ", run("a.showInterstitial()"));
		assertEquals("InterstitialLoaded,true,nil ", run("a.cacheInterstitial()"));
		assertEquals(true, Game.eval("a.hasInterstitialReady()"));
		assertEquals("InterstitialClosed ", run("a.showInterstitial()"));
		assertEquals(false, Game.eval("a.hasInterstitialReady()"));
		assertEquals("IncentivizedInterstitialLoaded,true ", run("a.cacheIncentivizedInterstitial()"));
		assertEquals(true, Game.eval("a.hasIncentivizedInterstitialReady()"));
		assertEquals("IncentivizedInterstitialClosed,true,true ", run("a.showIncentivizedInterstitial()"));
		assertEquals(false, Game.eval("a.hasIncentivizedInterstitialReady()"));
		assertEquals("InterstitialLoaded,false,nil IncentivizedInterstitialLoaded,false ",
				run("a.init({appId = ''}) a.cacheInterstitial() a.cacheIncentivizedInterstitial()"));
	}
}
