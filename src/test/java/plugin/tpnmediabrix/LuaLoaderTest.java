package plugin.tpnmediabrix;

import static org.junit.Assert.assertEquals;

import br.com.draderex.tpnlibrary.Game;

import com.mediabrix.android.api.IAdEventsListener;
import com.mediabrix.android.api.MediabrixAPI;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LuaLoaderTest {
	private static void start(String appId) {
		Game.start("log = ''\n"
				+ "ads = require 'plugin.tpnmediabrix'\n"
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
				+ "ads.init{appId = '" + appId + "', interstitialZone = 'inter', incentivizedZone = 'reward'}\n"
				+ "ads.cacheInterstitial()\n"
				+ "ads.cacheIncentivizedInterstitial()\n");
	}

	@Test
	public void eachZoneLoadsShowsAndIsClickedThroughItsWrapper() throws Exception {
		start("app");
		assertEquals(true, Game.eval("ads.hasInterstitialReady()"));
		Game.eval("ads.showInterstitial()");
		Game.eval("ads.showIncentivizedInterstitial()");
		assertEquals(false, Game.eval("ads.hasIncentivizedInterstitialReady()"));
		Field listener = MediabrixAPI.class.getDeclaredField("listener");
		listener.setAccessible(true);
		((IAdEventsListener) listener.get(MediabrixAPI.getInstance())).onAdClicked("reward");
		Game.idle();
		assertEquals(",Loaded true nil,ILoaded true,Closed,IClosed true true,IClicked", Game.eval("log"));
	}

	@Test
	public void withoutAnAppIdBothZonesAreInvalidated() {
		start("");
		assertEquals(",Invalidated nil,IInvalidated true", Game.eval("log"));
	}
}
