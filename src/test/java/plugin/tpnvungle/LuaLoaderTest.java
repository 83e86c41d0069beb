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
	private static void start(String appId) {
		Game.start("log = ''\n"
				+ "ads = require 'plugin.tpnvungle'\n"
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
				+ "ads.init{appId = '" + appId + "'}\n");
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
	public void adsPlayInTheAdActivityAndTheirEndReachesTheWrapperOfTheShow() {
		start("app");
		assertEquals(true, Game.eval("ads.hasIncentivizedInterstitialReady()"));
		Game.eval("ads.showIncentivizedInterstitial()");
		playAd(true);
		Game.eval("ads.cacheInterstitial()");
		Game.eval("ads.showInterstitial()");
		playAd(false);
		assertEquals(",IAvailabilityChanged true,IAvailabilityChanged false,Invalidated nil,IInvalidated true,started,IClicked,IClosed true true,ended"
				+ ",IAvailabilityChanged true,Loaded true nil,IAvailabilityChanged false,Invalidated nil,IInvalidated true,started,Closed,ended"
				+ ",IAvailabilityChanged true", Game.eval("log"));
	}

	@Test
	public void withoutAnAppIdNothingIsPlayableAndAShowClosesAtOnce() {
		start("");
		Game.eval("ads.cacheInterstitial()");
		Game.eval("ads.showInterstitial()");
		Game.eval("ads.showIncentivizedInterstitial()");
		assertEquals(",Loaded false nil,Closed", Game.eval("log"));
	}
}
