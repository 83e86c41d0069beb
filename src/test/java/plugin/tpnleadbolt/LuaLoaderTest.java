package plugin.tpnleadbolt;

import static org.junit.Assert.assertEquals;

import br.com.draderex.tpnlibrary.Game;

import com.apptracker.android.listener.AppModuleListener;
import com.apptracker.android.track.AppTracker;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LuaLoaderTest {
	@Test
	public void aPlacementCachesShowsAndIsClicked() throws Exception {
		Game.start("log = ''\n"
				+ "ads = require 'plugin.tpnleadbolt'\n"
				+ "for _, n in ipairs{'Loaded', 'Closed', 'Clicked'} do\n"
				+ "  ads['registerInterstitial' .. n .. 'Callback'](function(...)\n"
				+ "    log = log .. ',' .. n\n"
				+ "    for i = 1, select('#', ...) do log = log .. ' ' .. tostring((select(i, ...))) end\n"
				+ "  end)\n"
				+ "end\n"
				+ "ads.init{appId = 'app'}\n"
				+ "ads.cacheInterstitial('menu')\n"
				+ "ads.cacheInterstitial()\n");
		assertEquals(true, Game.eval("ads.hasInterstitialReady('menu')"));
		assertEquals(false, Game.eval("ads.hasInterstitialReady('level')"));
		Game.eval("ads.showInterstitial('menu')");
		Game.eval("ads.showInterstitial('menu')");
		Field listener = AppTracker.class.getDeclaredField("listener");
		listener.setAccessible(true);
		((AppModuleListener) listener.get(null)).onModuleClicked("menu");
		Game.idle();
		assertEquals(",Loaded true menu,Loaded false nil,Closed,Clicked", Game.eval("log"));
	}
}
