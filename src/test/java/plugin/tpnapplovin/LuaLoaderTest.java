package plugin.tpnapplovin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.ViewGroup;

import br.com.draderex.tpnlibrary.Game;

import com.applovin.adview.AppLovinAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.love2d.android.GameActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
	public void adsAreFilledWithTheManifestsKeyAndPlayThrough() {
		ApplicationInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("br.com.draderex.game").applicationInfo;
		info.metaData = new Bundle();
		info.metaData.putString("applovin.sdk.key", "key");
		GameActivity activity = Game.start(LOG + "l = require 'plugin.tpnapplovin' watch(l) l.init({})");
		assertEquals("InterstitialLoaded,true,nil ", run("l.cacheInterstitial()"));
		assertEquals(true, Game.eval("l.hasInterstitialReady()"));
		assertEquals("InterstitialClosed ", run("l.showInterstitial()"));
		assertEquals(false, Game.eval("l.hasInterstitialReady()"));
		assertEquals("InterstitialClosed ", run("l.showInterstitial()"));
		assertEquals("IncentivizedInterstitialLoaded,true ", run("l.cacheIncentivizedInterstitial()"));
		assertEquals(true, Game.eval("l.hasIncentivizedInterstitialReady()"));
		assertEquals("IncentivizedInterstitialClosed,true,true ", run("l.showIncentivizedInterstitial()"));
		assertEquals(false, Game.eval("l.hasIncentivizedInterstitialReady()"));

		assertEquals("BannerLoaded,true ", run("l.showBanner(10, 20)"));
		AppLovinAdView banner = (AppLovinAdView) ((ViewGroup) activity.getContentView().getChildAt(0)).getChildAt(0);
		assertEquals(10, banner.getX(), 0);
		assertEquals(20, banner.getY(), 0);
		run("l.hideBanner()");
		assertEquals(0, activity.getContentView().getChildCount());

		info.metaData = null;
		assertEquals("InterstitialLoaded,false,nil ", run("l.init({}) l.cacheInterstitial()"));
	}
}
