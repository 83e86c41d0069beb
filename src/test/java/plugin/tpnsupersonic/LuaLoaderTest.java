package plugin.tpnsupersonic;

import static org.junit.Assert.assertEquals;

import br.com.draderex.tpnlibrary.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LuaLoaderTest {
	@Test
	public void adsShowAndTheRewardedVideoComesBack() {
		Game.start("log = '' ads = require 'plugin.tpnsupersonic'\n"
				+ "for k, f in pairs(ads) do if k:find('Callback$') then f(function(...)\n"
				+ "  log = log .. ',' .. k:sub(9, -9):gsub('Interstitial', ''):gsub('Incentivized', 'I')\n"
				+ "  for i = 1, select('#', ...) do log = log .. ' ' .. tostring((select(i, ...))) end\n"
				+ "end) end end\n"
				+ "ads.init{appKey = 'key', userId = 'user'} ads.cacheInterstitial()");
		assertEquals(true, Game.eval("ads.hasIncentivizedInterstitialReady() and ads.hasInterstitialReady()"));
		Game.eval("ads.showIncentivizedInterstitial(), ads.showInterstitial()");
		assertEquals(",IAvailabilityChanged true,Loaded true nil,IAvailabilityChanged false,IClosed true true,IAvailabilityChanged true,Closed", Game.eval("log"));
	}
}
