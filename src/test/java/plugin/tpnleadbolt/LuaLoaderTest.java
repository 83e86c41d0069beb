package plugin.tpnleadbolt;

import static org.junit.Assert.assertEquals;

import br.com.draderex.tpnlibrary.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LuaLoaderTest {
	@Test
	public void aPlacementShows() {
		Game.start(Game.CALLBACK_LOG + "ads = require 'plugin.tpnleadbolt' watch(ads)\n"
				+ "ads.init{appId = 'app'}\n"
				+ "ads.cacheInterstitial('menu')\n"
				+ "ads.cacheInterstitial()\n");
		assertEquals(true, Game.eval("ads.hasInterstitialReady('menu')"));
		Game.eval("ads.showInterstitial('menu')");
		Game.eval("ads.showInterstitial('menu')");
		// Only one close is logged: the second show of 'menu' logs nothing, and the cache without
		// a placement loads unfilled with nil.
		assertEquals("InterstitialLoaded,true,menu InterstitialLoaded,false,nil InterstitialClosed ", Game.eval("log"));
	}
}
