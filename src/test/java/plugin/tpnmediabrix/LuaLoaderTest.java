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
		Game.start("log = '' ads = require 'plugin.tpnmediabrix'\n"
				+ "for k, f in pairs(ads) do if k:find('Callback$') then f(function(...)\n"
				+ "  log = log .. ',' .. k:sub(9, -9):gsub('Interstitial', ''):gsub('Incentivized', 'I')\n"
				+ "  for i = 1, select('#', ...) do log = log .. ' ' .. tostring((select(i, ...))) end\n"
				+ "end) end end\n"
				+ "ads.init{appId = '" + appId + "', interstitialZone = 'inter', incentivizedZone = 'reward'}\n"
				+ "ads.cacheInterstitial()\n"
				+ "ads.cacheIncentivizedInterstitial()\n");
	}

	@Test
	public void eachZoneReachesItsWrapper() throws Exception {
		start("app");
		assertEquals(true, Game.eval("ads.hasInterstitialReady()"));
		Game.eval("ads.showInterstitial(), ads.showIncentivizedInterstitial()");
		assertEquals(false, Game.eval("ads.hasIncentivizedInterstitialReady()"));
		Field listener = MediabrixAPI.class.getDeclaredField("listener");
		listener.setAccessible(true);
		((IAdEventsListener) listener.get(MediabrixAPI.getInstance())).onAdClicked("reward");
		Game.idle();
		assertEquals(",Loaded true nil,ILoaded true,Closed,IClosed true true,IClicked", Game.eval("log"));
	}

	@Test
	public void withoutAnAppIdBothAreInvalidated() {
		start("");
		assertEquals(",Invalidated nil,IInvalidated true", Game.eval("log"));
	}
}
