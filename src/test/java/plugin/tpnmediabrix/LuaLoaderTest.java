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
	/**
	 * Initialises both zones and caches each one; an empty appId invalidates both instead of
	 * loading.
	 */
	private static void start(String appId) {
		Game.start(Game.CALLBACK_LOG + "ads = require 'plugin.tpnmediabrix' watch(ads)\n"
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
		// The wrapper's listener is read by reflection so the test can fire the 'reward' zone's
		// events directly.
		Field listener = MediabrixAPI.class.getDeclaredField("listener");
		listener.setAccessible(true);
		IAdEventsListener events = (IAdEventsListener) listener.get(MediabrixAPI.getInstance());
		events.onAdClicked("reward");
		// These events reach only the incentivized wrapper, so they log
		// IncentivizedInterstitialClicked and IncentivizedInterstitialClosed.
		events.onAdClosed("reward"); // closed before its reward
		Game.idle();
		// A close before the reward logs IncentivizedInterstitialClosed,false,true.
		assertEquals("InterstitialLoaded,true,nil IncentivizedInterstitialLoaded,true InterstitialClosed IncentivizedInterstitialClosed,true,true IncentivizedInterstitialClicked IncentivizedInterstitialClosed,false,true ", Game.eval("log"));
	}

	@Test
	public void withoutAnAppIdBothAreInvalidated() {
		start("");
		// No Loaded event follows, because both zones are invalidated at init.
		assertEquals("InterstitialInvalidated,nil IncentivizedInterstitialInvalidated,true ", Game.eval("log"));
	}
}
