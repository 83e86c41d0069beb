package plugin.tpnsupersonic;

import static org.junit.Assert.assertEquals;

import br.com.draderex.tpnlibrary.Game;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LuaLoaderTest {
	@Test
	public void adsShowAndTheRewardedVideoComesBack() throws Exception {
		Game.start(Game.CALLBACK_LOG + "ads = require 'plugin.tpnsupersonic' watch(ads)\n"
				+ "ads.init{appKey = 'key', userId = 'user'} ads.cacheInterstitial()");
		// The rewarded-video listener is a static field of IronSource. It is read by reflection so
		// a close can be fired before any show.
		Field listener = IronSource.class.getDeclaredField("rewardedVideoListener");
		listener.setAccessible(true);
		((RewardedVideoListener) listener.get(null)).onRewardedVideoAdClosed(); // closed before its reward
		assertEquals(true, Game.eval("ads.hasIncentivizedInterstitialReady() and ads.hasInterstitialReady()"));
		Game.eval("ads.showIncentivizedInterstitial(), ads.showInterstitial()");
		// The early close logs Closed,false,true. The show then makes the video unavailable,
		// closes rewarded and makes it available again.
		assertEquals("IncentivizedInterstitialAvailabilityChanged,true InterstitialLoaded,true,nil IncentivizedInterstitialClosed,false,true "
				+ "IncentivizedInterstitialAvailabilityChanged,false IncentivizedInterstitialClosed,true,true "
				+ "IncentivizedInterstitialAvailabilityChanged,true InterstitialClosed ", Game.eval("log"));
	}
}
