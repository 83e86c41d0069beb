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
	private static ViewGroup start(String init) {
		return Game.start("log = ''\n"
				+ "ads = require 'plugin.tpnmopub'\n"
				+ "for k, f in pairs(ads) do\n"
				+ "  local n = k:match('^register(.*)Callback$')\n"
				+ "  if n then\n"
				+ "    n = n:gsub('Interstitial', ''):gsub('Incentivized', 'I')\n"
				+ "    f(function(...)\n"
				+ "      log = log .. ',' .. n\n"
				+ "      for i = 1, select('#', ...) do log = log .. ' ' .. tostring((select(i, ...))) end\n"
				+ "    end)\n"
				+ "  end\n"
				+ "end\n"
				+ "ads.registerVideoCallbacks(function() log = log .. ',started' end, function() log = log .. ',ended' end)\n"
				+ "ads.init{" + init + "}\n").getContentView();
	}

	@Test
	public void loadedAdsShowAndAShownInterstitialOrNoneClosesOnlyOnce() {
		start("interstitialId = 'inter', incentivizedInterstitialId = 'reward'");
		Game.eval("ads.cacheInterstitial()");
		assertEquals(true, Game.eval("ads.hasInterstitialReady()"));
		Game.eval("ads.showInterstitial()");
		Game.eval("ads.showInterstitial()");
		Game.eval("ads.cacheIncentivizedInterstitial()");
		assertEquals(true, Game.eval("ads.hasIncentivizedInterstitialReady()"));
		Game.eval("ads.showIncentivizedInterstitial()");
		Game.eval("ads.showIncentivizedInterstitial()");
		assertEquals(",Loaded true nil,Closed,Closed,ILoaded true,started,ended,IClosed true true", Game.eval("log"));
	}

	@Test
	public void emptyAdUnitsFail() {
		start("interstitialId = '', incentivizedInterstitialId = ''");
		Game.eval("ads.cacheInterstitial()");
		Game.eval("ads.cacheIncentivizedInterstitial()");
		Game.eval("ads.showBanner(0, 0, '', false)");
		assertEquals(",Loaded false nil,ILoaded false,BannerLoaded false", Game.eval("log"));
	}

	@Test
	public void aBannerShowsWhereAskedAndRefreshesWhenSet() {
		ViewGroup content = start("interstitialId = 'inter'");
		Game.eval("ads.setAutorefresh(true)");
		Game.eval("ads.showBanner(10, 20, 'banner', false)");
		MoPubView banner = (MoPubView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		assertEquals(20, ((RelativeLayout.LayoutParams) banner.getLayoutParams()).topMargin);
		banner.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(MoPubView.REFRESH_INTERVAL_MILLIS, TimeUnit.MILLISECONDS);
		Game.idle();
		Game.eval("ads.setAutorefresh(false)");
		Game.eval("ads.showBanner(30, 40, 'banner', false)");
		shadowOf(Looper.getMainLooper()).idleFor(MoPubView.REFRESH_INTERVAL_MILLIS, TimeUnit.MILLISECONDS);
		Game.idle();
		assertEquals(1, content.getChildCount());
		assertEquals(30, ((RelativeLayout.LayoutParams) banner.getLayoutParams()).leftMargin);
		assertEquals(",BannerLoaded true,BannerClicked,BannerLoaded true,BannerLoaded true", Game.eval("log"));
	}
}
