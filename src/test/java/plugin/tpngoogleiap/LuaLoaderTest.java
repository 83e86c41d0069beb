package plugin.tpngoogleiap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;

import br.com.draderex.tpnlibrary.Game;
import br.com.draderex.tpnlibrary.TPNEnvironment;

import com.android.vending.billing.InAppBillingService;

import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LuaLoaderTest {
	private InAppBillingService store;

	@Before
	public void start() {
		// The fake billing service is bound under the Play Store's component name so the plugin's
		// bindService reaches it.
		store = Robolectric.setupService(InAppBillingService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName("com.android.vending", InAppBillingService.class.getName()), store.onBind(null));
		// config is preloaded so that requiring it sets application.license.google.key, the key
		// purchases are checked with.
		Game.start("package.preload.config = function() application = {license = {google = {key = 'not a key'}}} end\n"
				+ "events = {}\n"
				+ "iap = require 'plugin.tpngoogleiap'\n"
				+ "iap.init(function(e) last = e.transaction\n"
				+ "  events[#events + 1] = e.name .. ' ' .. last.state .. ' ' .. (last.productIdentifier or last.errorType or '') end)\n"
				+ "function load(ids) iap.loadProducts(ids, function(e) got = e.products end) end\n");
		// Prices are in micros: 3500000 is 3.5, which the product's price must show.
		store.addProduct("inapp", "coins", "Coins", "100 coins", "R$ 3,50", 3500000, "BRL");
		store.addProduct("subs", "vip", "VIP", "No ads", "R$ 9,90", 9900000, "BRL");
	}

	/** Runs the Lua, waits for the work it queued on AsyncTask's serial executor and answers the events so far. */
	private Object run(String lua) throws InterruptedException {
		Game.eval(lua);
		CountDownLatch done = new CountDownLatch(1);
		// AsyncTask.execute uses the serial executor, so the latch opens only after the work
		// queued before it has finished.
		AsyncTask.execute(done::countDown);
		done.await();
		Game.idle();
		return Game.eval("table.concat(events, ', ')");
	}

	@Test
	public void loadProductsAnswersTheKnownOnesAskingAtMost20AtATime() throws InterruptedException {
		run("load({'gems'})");
		// An unknown id gives an empty product list.
		assertEquals(0.0, Game.eval("#got"));
		// Twenty-two ids need two requests of at most 20; vip and coins are the 21st and 22nd, yet
		// both come back and no events fire.
		assertEquals("", run("load({'x1','x2','x3','x4','x5','x6','x7','x8','x9','x10','x11','x12','x13','x14','x15','x16','x17','x18','x19','x20','vip','coins'})"));
		assertEquals("2|coins|Coins|100 coins|3.5|R$ 3,50|3500000|BRL|vip", Game.eval("table.concat({#got, got[1].productIdentifier, got[1].title, "
				+ "got[1].description, got[1].price, got[1].localizedPrice, got[1].priceAmountMicros, got[1].priceCurrencyCode, got[2].productIdentifier}, '|')"));
	}

	@Test
	public void onlyOwnedProductsAreRestoredPurchasedAndConsumed() throws InterruptedException {
		run("iap.purchase('coins')");
		run("iap.purchaseSubscription('vip')");
		run("iap.restore()");
		// With nothing owned, both purchases fail with 101; restore and consume add no events.
		assertEquals("storeTransaction failed 101, storeTransaction failed 101", run("iap.consumePurchase('coins')"));

		store.own("coins");
		store.own("vip");
		run("iap.restore()");
		// Restored transactions carry the app's package name.
		assertEquals("br.com.draderex.game", Game.eval("last.packageName"));
		run("iap.purchase('coins')");
		run("iap.consumePurchase('coins')");
		// Once consumed, coins is no longer owned, so the final restore gives only vip and the
		// second consume adds no event.
		run("iap.consumePurchase('coins')");
		assertEquals("storeTransaction failed 101, storeTransaction failed 101, storeTransaction restored coins, storeTransaction restored vip, "
				+ "storeTransaction purchased coins, storeTransaction consumed , storeTransaction restored vip", run("iap.restore()"));
	}

	@Test
	public void aPurchaseResultIsCheckedWithTheConfigLicenceKey() throws InterruptedException {
		// The signature is not accepted under the config key, so the result fails with 102.
		TPNEnvironment.onActivityResult(32459, Activity.RESULT_OK, new Intent()
				.putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"coins\",\"purchaseToken\":\"t\"}").putExtra("INAPP_DATA_SIGNATURE", "Zm9yZ2Vk"));
		// Running nil just waits for the queued work to finish.
		assertEquals("storeTransaction failed 102", run("nil"));
	}
}
