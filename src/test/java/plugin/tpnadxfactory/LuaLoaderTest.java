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
	private static final String LOG = "log = ''\n"
			+ "function on(n) return function(...) local a = {n, ...} for i = 2, select('#', ...) + 1 do a[i] = tostring(a[i]) end log = log .. table.concat(a, ',') .. ' ' end end\n"
			+ "function watch(p) for k, f in pairs(p) do local n = k:match('^register(.+)Callback$') if n then f(on(n)) end end end\n"
			+ "function take() local r = log log = '' return r end\n";

	private static Object run(String lua) {
		Game.eval("(function() " + lua + " end)()");
		return Game.eval("take()");
	}

	@Test
	public void newNetworksServeInterstitialsAndBanners() {
		GameActivity activity = Game.start(LOG + "x = require 'plugin.tpnadxfactory' a = x.new() b = x.new()\n"
				+ "named = a == package.loaded['TPNAdX-0'] and b == package.loaded['TPNAdX-1'] and a ~= b\n"
				+ "watch(a) a.registerBlockInterface(on'BlockInterface') a.cacheInterstitial() a.init({bannerId = 'b', interstitialId = 'i'})");
		assertEquals(true, Game.eval("named"));
		assertEquals("InterstitialLoaded,true,nil ", Game.eval("take()"));
		assertEquals(true, Game.eval("a.hasInterstitialReady()"));
		assertEquals("InterstitialClosed ", run("a.showInterstitial()"));
		assertEquals(false, Game.eval("a.hasInterstitialReady()"));
		assertEquals("InterstitialClosed ", run("a.showInterstitial()"));
		assertEquals("InterstitialLoaded,false,nil ", run("watch(b) b.init({interstitialId = ''}) b.cacheInterstitial()"));

		assertEquals("BannerLoaded,true ", run("a.showBanner(10, 20)"));
		AdView banner = (AdView) ((ViewGroup) activity.getContentView().getChildAt(0)).getChildAt(0);
		assertEquals(10, banner.getX(), 0);
		assertEquals(20, banner.getY(), 0);
		banner.getAdListener().onAdOpened();
		assertEquals("BannerClicked BlockInterface ", Game.eval("take()"));
		run("a.hideBanner()");
		assertEquals(0, activity.getContentView().getChildCount());
	}
}
