package plugin.tpnadcolony;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import br.com.draderex.tpnlibrary.Game;

import com.adcolony.sdk.AdColonyInterstitial;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LuaLoaderTest {
	@Test
	public void adsOfTheZonesAreFilledAndPlayThrough() {
		Game.start(Game.CALLBACK_LOG + "a = require 'plugin.tpnadcolony' watch(a) a.init({appId = 'app', interstitialZoneID = 'z1', rewardedZoneID = 'z2'})");
		// Showing with nothing cached closes at once.
		assertEquals("InterstitialClosed ", Game.logged("a.showInterstitial()"));
		assertEquals("InterstitialLoaded,true,nil ", Game.logged("a.cacheInterstitial()"));
		assertEquals(true, Game.eval("a.hasInterstitialReady()"));
		assertEquals("InterstitialClosed ", Game.logged("a.showInterstitial()"));
		// A shown ad is used up and must be cached again.
		assertEquals(false, Game.eval("a.hasInterstitialReady()"));
		assertEquals("IncentivizedInterstitialLoaded,true ", Game.logged("a.cacheIncentivizedInterstitial()"));
		assertEquals(true, Game.eval("a.hasIncentivizedInterstitialReady()"));
		assertEquals("IncentivizedInterstitialClosed,true,true ", Game.logged("a.showIncentivizedInterstitial()"));
		assertEquals(false, Game.eval("a.hasIncentivizedInterstitialReady()"));
		Game.run("a.cacheInterstitial() a.cacheIncentivizedInterstitial()");
		// Advancing the main looper by EXPIRY_MILLIS lets both cached ads expire.
		shadowOf(Looper.getMainLooper()).idleFor(AdColonyInterstitial.EXPIRY_MILLIS, TimeUnit.MILLISECONDS);
		assertEquals(false, Game.eval("a.hasInterstitialReady() or a.hasIncentivizedInterstitialReady()"));
		// The two loads from the run above are reported here, ahead of the close.
		assertEquals("InterstitialLoaded,true,nil IncentivizedInterstitialLoaded,true InterstitialClosed ", Game.logged("a.showInterstitial()"));
		// An empty appId makes both loads fail.
		assertEquals("InterstitialLoaded,false,nil IncentivizedInterstitialLoaded,false ",
				Game.logged("a.init({appId = ''}) a.cacheInterstitial() a.cacheIncentivizedInterstitial()"));
	}
}
