package plugin.tpnchartboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.draderex.tpnlibrary.Game;

import com.chartboost.sdk.Chartboost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LuaLoaderTest {
	private static final String LOG = "log = ''\n"
			+ "function on(n) return function(...) local a = {n, ...} for i = 2, select('#', ...) + 1 do a[i] = tostring(a[i]) end log = log .. table.concat(a, ',') .. ' ' end end\n"
			+ "function watch(p) for k, f in pairs(p) do local n = k:match('^register(.+)Callback$') if n then f(on(n)) end end end\n"
			+ "function take() local r = log log = '' return r end\n";

	private static Object run(String lua) {
		Game.eval("(function() " + lua + " end)()");
		return Game.eval("take()");
	}

	@Test
	public void impressionsPlayThroughTheBackKeyClosesOneAndClicksAreStored() {
		Game.start(LOG + "c = require 'plugin.tpnchartboost' watch(c) c.registerVideoCallbacks(on'VideoStarted', on'VideoEnded')\n"
				+ "c.cacheInterstitial('menu') c.init({appId = 'app', appSignature = 'sig', version = 7})");
		assertEquals("InterstitialLoaded,true,menu ", Game.eval("take()"));
		assertEquals(true, Game.eval("c.hasInterstitialReady('menu')"));
		assertEquals("InterstitialClosed ", run("c.showInterstitial('menu')"));
		assertEquals("InterstitialClosed ", run("c.showInterstitial('menu')"));
		assertEquals("InterstitialLoaded,false,nil ", run("c.cacheInterstitial()"));

		assertEquals("IncentivizedInterstitialLoaded,true ", run("c.cacheIncentivizedInterstitial()"));
		assertEquals(true, Game.eval("c.hasIncentivizedInterstitialReady()"));
		assertEquals("VideoStarted IncentivizedInterstitialClosed,true,true VideoEnded ", run("c.showIncentivizedInterstitial()"));
		assertEquals(false, Game.eval("c.hasIncentivizedInterstitialReady()"));
		run("c.cacheIncentivizedInterstitial()");
		assertEquals("VideoStarted IncentivizedInterstitialClosed,false,true VideoEnded ", run("c.showIncentivizedInterstitial() c.backKeyPressed()"));

		Chartboost.getDelegate().didClickInterstitial("menu");
		assertEquals("InterstitialClicked true", Game.eval("take() .. tostring(require('plugin.tpnpersistence').retrieveKey('impressionClicked'))"));
		Chartboost.getDelegate().didClickRewardedVideo("RewardedVideo");
		assertEquals("IncentivizedInterstitialClicked true", Game.eval("take() .. tostring(require('plugin.tpnpersistence').retrieveKey('impressionClicked'))"));

		assertEquals("MoreGamesClosed ", run("c.enableMoreGamesCache() c.showMoreGames()"));
		assertEquals("MoreGamesFail ", run("c.init({appId = 'app'}) c.showMoreGames()"));
		assertTrue(((String) Game.eval("select(2, pcall(c.init, {appId = true}))")).contains("AdNetwork: init values must be string or number"));
	}
}
