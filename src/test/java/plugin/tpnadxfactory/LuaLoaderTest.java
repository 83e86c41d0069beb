package plugin.tpnadxfactory;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import br.com.draderex.tpnlibrary.Game;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.love2d.android.GameActivity;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LuaLoaderTest {
	@Test
	public void newNetworksServeInterstitialsAndBanners() {
		GameActivity activity = Game.start(Game.CALLBACK_LOG + "x = require 'plugin.tpnadxfactory' a = x.new() b = x.new()\n"
				+ "named = a == package.loaded['TPNAdX-0'] and b == package.loaded['TPNAdX-1'] and a ~= b\n"
				+ "watch(a) a.registerBlockInterface(on'BlockInterface') a.cacheInterstitial() a.init({bannerId = 'b', interstitialId = 'i'}) ready = a.hasInterstitialReady()");
		assertEquals(true, Game.eval("named"));
		assertEquals(false, Game.eval("ready"));
		assertEquals("InterstitialLoaded,true,nil ", Game.eval("take()"));
		assertEquals(true, Game.eval("a.hasInterstitialReady()"));
		assertEquals("InterstitialClosed ", Game.logged("a.showInterstitial()"));
		assertEquals(false, Game.eval("a.hasInterstitialReady()"));
		assertEquals("InterstitialClosed ", Game.logged("a.showInterstitial()"));
		// An empty interstitialId makes b's load fail without touching a.
		assertEquals("InterstitialLoaded,false,nil ", Game.logged("watch(b) b.init({interstitialId = ''}) b.cacheInterstitial()"));

		assertEquals("BannerLoaded,true ", Game.logged("a.showBanner(10, 20, 'largeBanner')"));
		AdView banner = (AdView) ((ViewGroup) activity.getContentView().getChildAt(0)).getChildAt(0);
		assertEquals(10, banner.getX(), 0);
		assertEquals(20, banner.getY(), 0);
		// largeBanner is laid out at 728 by 90.
		assertEquals(728, banner.getWidth());
		assertEquals(90, banner.getHeight());
		banner.getAdListener().onAdOpened();
		// Opening the banner reports a click and then calls the registered block interface.
		assertEquals("BannerClicked BlockInterface ", Game.eval("take()"));
		Game.logged("a.hideBanner()");
		assertEquals(0, activity.getContentView().getChildCount());
	}
}
