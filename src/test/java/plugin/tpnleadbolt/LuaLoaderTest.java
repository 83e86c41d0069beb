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
		Game.start("log = '' ads = require 'plugin.tpnleadbolt'\n"
				+ "for _, n in ipairs{'Loaded', 'Closed'} do\n"
				+ "  ads['registerInterstitial' .. n .. 'Callback'](function(...)\n"
				+ "    log = log .. ',' .. n\n"
				+ "    for i = 1, select('#', ...) do log = log .. ' ' .. tostring((select(i, ...))) end\n"
				+ "  end)\n"
				+ "end\n"
				+ "ads.init{appId = 'app'}\n"
				+ "ads.cacheInterstitial('menu')\n"
				+ "ads.cacheInterstitial()\n");
		assertEquals(true, Game.eval("ads.hasInterstitialReady('menu')"));
		Game.eval("ads.showInterstitial('menu')");
		Game.eval("ads.showInterstitial('menu')");
		assertEquals(",Loaded true menu,Loaded false nil,Closed", Game.eval("log"));
	}
}
