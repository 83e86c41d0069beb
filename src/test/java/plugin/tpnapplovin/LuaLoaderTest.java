package plugin.tpnapplovin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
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
	@Test
	public void adsAreFilledWithTheManifestsKeyAndPlayThrough() {
		// The SDK key comes from the app's manifest metadata; the info is kept so the test can
		// clear it later.
		ApplicationInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("br.com.draderex.game").applicationInfo;
		GameActivity activity = Game.start(Game.CALLBACK_LOG + "l = require 'plugin.tpnapplovin' watch(l) l.init({})");
		assertEquals("InterstitialLoaded,true,nil ", Game.logged("l.cacheInterstitial()"));
		assertEquals(true, Game.eval("l.hasInterstitialReady()"));
		assertEquals("InterstitialClosed ", Game.logged("l.showInterstitial()"));
		assertEquals(false, Game.eval("l.hasInterstitialReady()"));
		// A second show with nothing cached just closes.
		assertEquals("InterstitialClosed ", Game.logged("l.showInterstitial()"));
		assertEquals("IncentivizedInterstitialLoaded,true ", Game.logged("l.cacheIncentivizedInterstitial()"));
		assertEquals(true, Game.eval("l.hasIncentivizedInterstitialReady()"));
		assertEquals("IncentivizedInterstitialClosed,true,true ", Game.logged("l.showIncentivizedInterstitial()"));
		assertEquals(false, Game.eval("l.hasIncentivizedInterstitialReady()"));

		assertEquals("BannerLoaded,true ", Game.logged("l.showBanner(10, 20)"));
		// The banner is the first child of the content view's first child.
		AppLovinAdView banner = (AppLovinAdView) ((ViewGroup) activity.getContentView().getChildAt(0)).getChildAt(0);
		assertEquals(10, banner.getX(), 0);
		assertEquals(20, banner.getY(), 0);
		Game.logged("l.hideBanner()");
		// Hiding removes the banner's container from the content view.
		assertEquals(0, activity.getContentView().getChildCount());

		// Without manifest metadata a re-init has no key, so the next load fails.
		info.metaData = null;
		assertEquals("InterstitialLoaded,false,nil ", Game.logged("l.init({}) l.cacheInterstitial()"));
	}
}
