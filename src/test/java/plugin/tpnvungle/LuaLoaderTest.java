package plugin.tpnvungle;

import static org.junit.Assert.assertEquals;

import br.com.draderex.tpnlibrary.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LuaLoaderTest {
	private static void start(String game) {
		Game.start(Game.CALLBACK_LOG + "ads = require 'plugin.tpnvungle' watch(ads)\n"
				+ "ads.registerVideoCallbacks(on'VideoStarted', on'VideoEnded')\n"
				+ game);
	}

	@Test
	public void adsPlayInTheAdActivity() {
		start("ads.init{appId = 'app'}");
		// Right after init, an incentivized ad is already reported ready.
		assertEquals(true, Game.eval("ads.hasIncentivizedInterstitialReady()"));
		Game.eval("ads.showIncentivizedInterstitial()");
		Game.eval("ads.cacheInterstitial(), ads.showInterstitial()");
		// Each show sets availability to false and invalidates both kinds, and the video events
		// bracket the close. Availability returns to true afterwards.
		assertEquals("IncentivizedInterstitialAvailabilityChanged,true IncentivizedInterstitialAvailabilityChanged,false "
				+ "InterstitialInvalidated,nil IncentivizedInterstitialInvalidated,true VideoStarted "
				+ "IncentivizedInterstitialClosed,true,true VideoEnded IncentivizedInterstitialAvailabilityChanged,true "
				+ "InterstitialLoaded,true,nil IncentivizedInterstitialAvailabilityChanged,false InterstitialInvalidated,nil "
				+ "IncentivizedInterstitialInvalidated,true VideoStarted InterstitialClosed VideoEnded "
				+ "IncentivizedInterstitialAvailabilityChanged,true ", Game.eval("log"));
	}

	@Test
	public void withNoAdOnlyAnInterstitialClosesAtOnce() {
		// With an empty appId the interstitial loads unfilled. Showing it still logs a close,
		// while the rewarded show logs nothing.
		start("ads.init{appId = ''} ads.cacheInterstitial() ads.showInterstitial() ads.showIncentivizedInterstitial()");
		assertEquals("InterstitialLoaded,false,nil InterstitialClosed ", Game.eval("log"));
	}
}
