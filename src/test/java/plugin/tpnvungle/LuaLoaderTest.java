package plugin.tpnvungle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import br.com.draderex.tpnlibrary.Game;

import com.vungle.publisher.FullScreenAdActivity;
import com.vungle.publisher.VideoFullScreenAdActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LuaLoaderTest {
	private static void start(String game) {
		Game.start(Game.CALLBACK_LOG + "ads = require 'plugin.tpnvungle' watch(ads)\n"
				+ "ads.registerVideoCallbacks(on'VideoStarted', on'VideoEnded')\n"
				+ game);
	}

	private static void playAd(boolean click) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Activity ad = Robolectric.buildActivity(VideoFullScreenAdActivity.class, intent).setup().get();
		if (click) {
			((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
		}
		shadowOf(Looper.getMainLooper()).idleFor(FullScreenAdActivity.VIDEO_MILLIS, TimeUnit.MILLISECONDS);
		Game.idle();
		assertEquals(true, ad.isFinishing());
	}

	@Test
	public void adsPlayInTheAdActivity() {
		start("ads.init{appId = 'app'}");
		assertEquals(true, Game.eval("ads.hasIncentivizedInterstitialReady()"));
		Game.eval("ads.showIncentivizedInterstitial()");
		playAd(true);
		Game.eval("ads.cacheInterstitial(), ads.showInterstitial()");
		playAd(false);
		assertEquals("IncentivizedInterstitialAvailabilityChanged,true IncentivizedInterstitialAvailabilityChanged,false "
				+ "InterstitialInvalidated,nil IncentivizedInterstitialInvalidated,true VideoStarted IncentivizedInterstitialClicked "
				+ "IncentivizedInterstitialClosed,true,true VideoEnded IncentivizedInterstitialAvailabilityChanged,true "
				+ "InterstitialLoaded,true,nil IncentivizedInterstitialAvailabilityChanged,false InterstitialInvalidated,nil "
				+ "IncentivizedInterstitialInvalidated,true VideoStarted InterstitialClosed VideoEnded "
				+ "IncentivizedInterstitialAvailabilityChanged,true ", Game.eval("log"));
	}

	@Test
	public void withNoAdOnlyAnInterstitialClosesAtOnce() {
		start("ads.init{appId = ''} ads.cacheInterstitial() ads.showInterstitial() ads.showIncentivizedInterstitial()");
		assertEquals("InterstitialLoaded,false,nil InterstitialClosed ", Game.eval("log"));
	}
}
