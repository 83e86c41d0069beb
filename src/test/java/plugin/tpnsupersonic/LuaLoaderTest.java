package plugin.tpnsupersonic;

import static org.junit.Assert.assertEquals;

import br.com.draderex.tpnlibrary.Game;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LuaLoaderTest {
	private static void start(String appKey) {
		Game.start("log = ''\n"
				+ "ads = require 'plugin.tpnsupersonic'\n"
				+ "for k, f in pairs(ads) do\n"
				+ "  local n = k:match('^register(.*)Callback$')\n"
				+ "  if n then\n"
				+ "    n = n:gsub('Interstitial', ''):gsub('Incentivized', 'I')\n"
				+ "    f(function(...)\n"
				+ "      log = log .. ',' .. n\n"
				+ "      for i = 1, select('#', ...) do log = log .. ' ' .. tostring((select(i, ...))) end\n"
				+ "    end)\n"
				+ "  end\n"
				+ "end\n"
				+ "ads.init{appKey = '" + appKey + "', userId = 'user'}\n");
	}

	@Test
	public void startedAdsShowAndTheRewardedVideoComesBack() throws Exception {
		start("key");
		assertEquals(true, Game.eval("ads.hasIncentivizedInterstitialReady()"));
		Game.eval("ads.showIncentivizedInterstitial()");
		Game.eval("ads.cacheInterstitial()");
		assertEquals(true, Game.eval("ads.hasInterstitialReady()"));
		Game.eval("ads.showInterstitial()");
		Field listener = IronSource.class.getDeclaredField("interstitialListener");
		listener.setAccessible(true);
		((InterstitialListener) listener.get(null)).onInterstitialAdClicked();
		Game.idle();
		assertEquals(",IAvailabilityChanged true,IAvailabilityChanged false,IClosed true true,IAvailabilityChanged true"
				+ ",Loaded true nil,Closed,Clicked", Game.eval("log"));
	}

	@Test
	public void withoutAnAppKeyNothingLoads() {
		start("");
		Game.eval("ads.cacheInterstitial()");
		assertEquals(false, Game.eval("ads.hasIncentivizedInterstitialReady()"));
		assertEquals(",Loaded false nil", Game.eval("log"));
	}
}
