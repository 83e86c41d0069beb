package plugin.tpninmobi;

import static org.junit.Assert.assertEquals;

import br.com.draderex.tpnlibrary.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LuaLoaderTest {
	@Test
	public void interstitialOfThePlacementIsFilledAndPlaysThrough() {
		// Placement '1234' fills; placement '0' (re-initialised below) does not.
		Game.start(Game.CALLBACK_LOG + "i = require 'plugin.tpninmobi' watch(i) i.init({appId = 'account', placementId = '1234'})");
		assertEquals("InterstitialLoaded,true,nil ", Game.logged("i.cacheInterstitial()"));
		assertEquals(true, Game.eval("i.hasInterstitialReady()"));
		assertEquals("InterstitialClosed ", Game.logged("i.showInterstitial()"));
		assertEquals(false, Game.eval("i.hasInterstitialReady()"));
		// Showing with no interstitial ready still logs InterstitialClosed.
		assertEquals("InterstitialClosed ", Game.logged("i.showInterstitial()"));
		// Re-initialising with placement '0' makes the next cache report an unfilled load.
		assertEquals("InterstitialLoaded,false,nil ", Game.logged("i.init({appId = 'account', placementId = '0'}) i.cacheInterstitial()"));
	}
}
