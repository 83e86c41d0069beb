package plugin.tpnmopub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import br.com.draderex.tpnlibrary.Game;

import com.mopub.mobileads.MoPubView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LuaLoaderTest {
	/**
	 * Registers video callbacks before the game runs and returns the content view that the banner
	 * is added to.
	 */
	private static ViewGroup start(String game) {
		return Game.start(Game.CALLBACK_LOG + "ads = require 'plugin.tpnmopub' watch(ads)\n"
				+ "ads.registerVideoCallbacks(on'VideoStarted', on'VideoEnded')\n"
				+ game).getContentView();
	}

	@Test
	public void adsShowAndOnlyAnInterstitialClosesWithNoneLoaded() {
		start("ads.init{interstitialId = 'inter', incentivizedInterstitialId = 'reward'} ads.cacheInterstitial() ads.cacheIncentivizedInterstitial()");
		assertEquals(true, Game.eval("ads.hasInterstitialReady() and ads.hasIncentivizedInterstitialReady()"));
		// Each ad is shown twice. The second rewarded show, with none loaded, logs nothing, while
		// the second interstitial show still logs InterstitialClosed.
		Game.eval("ads.showIncentivizedInterstitial(), ads.showIncentivizedInterstitial(), ads.showInterstitial(), ads.showInterstitial()");
		assertEquals("InterstitialLoaded,true,nil IncentivizedInterstitialLoaded,true InterstitialClosed VideoStarted VideoEnded IncentivizedInterstitialClosed,true,true InterstitialClosed ", Game.eval("log"));
	}

	@Test
	public void anIncentivizedIdAloneInitializesRewardedVideo() {
		// A cache before init logs nothing. After an init without interstitialId, the interstitial
		// loads unfilled.
		start("ads.cacheInterstitial() ads.init{incentivizedInterstitialId = 'reward'} ads.cacheIncentivizedInterstitial() ads.cacheInterstitial()");
		assertEquals("IncentivizedInterstitialLoaded,true InterstitialLoaded,false,nil ", Game.eval("log"));
	}

	@Test
	public void aBannerShowsAndRefreshesWhenSet() {
		// An empty banner id logs BannerLoaded,false. The second show loads with autorefresh on.
		ViewGroup content = start("ads.showBanner(0, 0, '', false) ads.setAutorefresh(true) ads.showBanner(10, 20, 'banner', false)");
		MoPubView banner = (MoPubView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		banner.performClick();
		// With autorefresh on, one refresh interval reloads the banner once.
		shadowOf(Looper.getMainLooper()).idleFor(MoPubView.REFRESH_INTERVAL_MILLIS, TimeUnit.MILLISECONDS);
		Game.eval("ads.setAutorefresh(false), ads.showBanner(30, 40, 'banner', false)");
		// With autorefresh off, this interval adds no load to the log.
		shadowOf(Looper.getMainLooper()).idleFor(MoPubView.REFRESH_INTERVAL_MILLIS, TimeUnit.MILLISECONDS);
		Game.idle();
		// Showing again reuses the one banner and only moves it, so its left margin becomes 30.
		assertEquals(1, content.getChildCount());
		assertEquals(30, ((RelativeLayout.LayoutParams) banner.getLayoutParams()).leftMargin);
		assertEquals("BannerLoaded,false BannerLoaded,true BannerClicked BannerLoaded,true BannerLoaded,true ", Game.eval("log"));
	}
}
