package plugin.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.draderex.tpnlibrary.Game;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LuaLoaderTest {
	@Test
	public void initStartsTrackingWithAKeyAndLogPurchaseNeedsEveryArgument() {
		Game.start("af = require 'plugin.appsflyer'\n"
				+ "af.init()\n"
				+ "af.logPurchase('gems', 0.99)\n");
		// init without a key and logPurchase without a currency both log nothing.
		assertTrue(ShadowLog.getLogsForTag("AppsFlyer").isEmpty());
		Game.eval("af.init('KEY')");
		Game.eval("af.logPurchase('gems', 0.99, 'USD')");
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AppsFlyer");
		assertEquals("startTracking KEY", logs.get(0).msg);
		// The item name is both content id and content type. Revenue and currency are passed as
		// given.
		assertEquals("trackEvent af_purchase {af_content_id=gems, af_content_type=gems, af_currency=USD, af_revenue=0.99}", logs.get(1).msg);
		// Exactly two entries: the earlier calls added nothing afterwards.
		assertEquals(2, logs.size());
	}
}
