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
	@Test
	public void impressionsPlayThroughTheBackKeyClosesOneAndClicksAreStored() {
		// cacheInterstitial runs before init; its load, with the location name, is reported once
		// init runs.
		Game.start(Game.CALLBACK_LOG + "c = require 'plugin.tpnchartboost' watch(c) c.registerVideoCallbacks(on'VideoStarted', on'VideoEnded')\n"
				+ "c.cacheInterstitial('menu') c.init({appId = 'app', appSignature = 'sig', version = 7})");
		assertEquals("InterstitialLoaded,true,menu ", Game.eval("take()"));
		assertEquals(true, Game.eval("c.hasInterstitialReady('menu')"));
		assertEquals("InterstitialClosed ", Game.logged("c.showInterstitial('menu')"));
		assertEquals("InterstitialClosed ", Game.logged("c.showInterstitial('menu')"));
		// Without a location the load fails and reports nil.
		assertEquals("InterstitialLoaded,false,nil ", Game.logged("c.cacheInterstitial()"));

		assertEquals("IncentivizedInterstitialLoaded,true ", Game.logged("c.cacheIncentivizedInterstitial()"));
		assertEquals(true, Game.eval("c.hasIncentivizedInterstitialReady()"));
		assertEquals("VideoStarted IncentivizedInterstitialClosed,true,true VideoEnded ", Game.logged("c.showIncentivizedInterstitial()"));
		assertEquals(false, Game.eval("c.hasIncentivizedInterstitialReady()"));
		Game.logged("c.cacheIncentivizedInterstitial()");
		// The back key during the rewarded video turns the first flag false, while both video
		// callbacks still fire.
		assertEquals("VideoStarted IncentivizedInterstitialClosed,false,true VideoEnded ", Game.logged("c.showIncentivizedInterstitial() c.backKeyPressed()"));

		Chartboost.getDelegate().didClickInterstitial("menu");
		// A click is recorded as impressionClicked in tpnpersistence.
		assertEquals("InterstitialClicked true", Game.eval("take() .. tostring(require('plugin.tpnpersistence').retrieveKey('impressionClicked'))"));
		Chartboost.getDelegate().didClickRewardedVideo("RewardedVideo");
		assertEquals("IncentivizedInterstitialClicked true", Game.eval("take() .. tostring(require('plugin.tpnpersistence').retrieveKey('impressionClicked'))"));

		assertEquals("MoreGamesClosed ", Game.logged("c.enableMoreGamesCache() c.showMoreGames()"));
		// Re-initialising without an appSignature makes showMoreGames fail.
		assertEquals("MoreGamesFail ", Game.logged("c.init({appId = 'app'}) c.showMoreGames()"));
		// Init values that are neither string nor number raise an error.
		assertTrue(((String) Game.eval("select(2, pcall(c.init, {appId = true}))")).contains("AdNetwork: init values must be string or number"));
	}
}
