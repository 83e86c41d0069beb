/*
 * Exposes in-app billing to Lua. invoke registers a module of functions, and init stores a Lua
 * listener and creates the BillingProcessor from the license key read out of the config module.
 * The other functions start billing work on an AsyncTask background thread. Every Lua call made
 * from a background thread or a billing callback is wrapped in a TPNEnvironment.dispatchTask
 * runtime task. Purchases, billing errors, consumes and restores reach the init listener as
 * "storeTransaction" events with a "transaction" table, while loadProducts answers its own
 * callback. init must run before purchase, purchaseSubscription, consumePurchase or restore,
 * because they read billingProcessor directly.
 */
package plugin.tpngoogleiap;

import android.content.Intent;
import android.os.AsyncTask;

import br.com.draderex.tpnlibrary.JF;
import br.com.draderex.tpnlibrary.LuaTools;
import br.com.draderex.tpnlibrary.TPNActivityListener;
import br.com.draderex.tpnlibrary.TPNEnvironment;
import br.com.draderex.tpnlibrary.TPNRuntime;
import br.com.draderex.tpnlibrary.TPNRuntimeTask;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseData;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaValueProxy;
import com.naef.jnlua.NamedJavaFunction;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the Lua interface for the in-app purchase plugin.
 */
@SuppressWarnings({"unused"})
public class LuaLoader implements JavaFunction, TPNActivityListener, BillingProcessor.IBillingHandler {
	// Created by init, and released and set to null by onDestroy. buildListingDetails checks it
	// for null between queries because it runs off the Lua thread while onDestroy can clear it.
	private BillingProcessor billingProcessor;
	// Lua listener passed as the first argument of init; every storeTransaction event is sent to
	// it.
	private LuaValueProxy moduleListener;

	public int invoke(final LuaState L) {
		// The module is named by the first Lua argument. register leaves the module table on the
		// stack, and returning 1 hands that table to the caller. finishTransaction does nothing
		// and returns no values.
		L.register(L.checkString(1),
			new NamedJavaFunction[] {
				new JF("init", new JavaFunction() { @Override public int invoke(LuaState l) { return init(l); } } ),
				new JF("loadProducts", new JavaFunction() { @Override public int invoke(LuaState l) { return loadProducts(l); } } ),
				new JF("purchase", new JavaFunction() { @Override public int invoke(LuaState l) { return purchase(l); } } ),
				new JF("purchaseSubscription", new JavaFunction() { @Override public int invoke(LuaState l) { return purchaseSubscription(l); } } ),
				new JF("consumePurchase", new JavaFunction() { @Override public int invoke(LuaState l) { return consumePurchase(l); } } ),
				new JF("restore", new JavaFunction() { @Override public int invoke(LuaState l) { return restore(l); } } ),
				new JF("finishTransaction", new JavaFunction() { @Override public int invoke(LuaState l) { return 0; } } )
			}
		);

		return 1;
	}

	// region TPNActivityListener

	public void onCreate() {}
	public void onStart() {}
	public void onResume() {}
	public void onPause() {}
	public void onStop() {}

	// Clearing both fields makes onActivityResult and buildListingDetails see null and skip their
	// processor calls.
	public void onDestroy() {
		if (billingProcessor != null) {
			billingProcessor.release();
		}

		billingProcessor = null;
		moduleListener = null;
	}

	// Activity results are forwarded only after init has built the processor; before that they are
	// dropped.
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (billingProcessor != null) {
			billingProcessor.handleActivityResult(requestCode, resultCode, data);
		}
	}

	// endregion

	// region BillingProcessor.IBillingHandler

	public void onProductPurchased(final String productId, final TransactionDetails details) {
		// When the listener is called, the stack holds the listener and an event table {name =
		// "storeTransaction", transaction = table from pushTransactionDetails}.
		TPNEnvironment.dispatchTask(new TPNRuntimeTask() {
			@Override
			public void executeUsing(TPNRuntime runtime) {
				LuaState L = runtime.getLuaState();

				L.pushJavaObject(moduleListener);

				L.newTable();

				L.pushString("storeTransaction");
				L.setField(-2, "name");

				pushTransactionDetails(L, details);
				L.setField(-2, "transaction");

				L.call(1, 0);
			}
		});
	}

	public void onPurchaseHistoryRestored() {}

	// There is no TransactionDetails here, so the transaction table is built by hand: state is
	// "failed", errorType holds the numeric code, and errorString embeds it (code 7 gives "...
	// Code: 7").
	public void onBillingError(final int errorCode, Throwable error) {
		TPNEnvironment.dispatchTask(new TPNRuntimeTask() {
			@Override
			public void executeUsing(TPNRuntime runtime) {
				LuaState L = runtime.getLuaState();

				L.pushJavaObject(moduleListener);

				L.newTable();

				L.pushString("storeTransaction");
				L.setField(-2, "name");

				L.newTable();

				L.pushString("failed");
				L.setField(-2, "state");

				L.pushNumber(errorCode);
				L.setField(-2, "errorType");

				L.pushString("An error has occurred during your purchase. Code: " + errorCode);
				L.setField(-2, "errorString");
				// The stack here is listener, event, transaction, so this stores the transaction
				// table into the event.
				L.setField(-2, "transaction");

				L.call(1, 0);
			}
		});
	}

	public void onBillingInitialized() {}

	// endregion

	private int init(LuaState L) {
		// The proxy keeps the listener reachable after this call returns, so later events can push
		// it.
		moduleListener = L.getProxy(1);

		// Runs require("config") before reading the application global, whose license.google.key
		// field supplies the license string.
		L.getGlobal("require");
		L.pushString("config");
		L.call(1, 0);

		L.getGlobal("application");
		L.getField(-1, "license");
		L.getField(-1, "google");
		L.getField(-1, "key");
		String license = L.toString(-1);
		// Four values were pushed (application, license, google, key), so all four are popped to
		// restore the stack.
		L.pop(4);

		// Registering sends onActivityResult and onDestroy to this object. The processor gets this
		// object as its billing handler, whose callbacks build the Lua events.
		TPNEnvironment.registerActivityListeners(this);
		billingProcessor = new BillingProcessor(TPNEnvironment.getActivity(), license, this);
		return 0;
	}

	// Queries products in batches of at most 20 and asks for both one-time and subscription
	// listings of each batch, appending every non-null answer. For 45 ids the batches are 20, 20
	// and 5. An empty list returns an empty result without any query.
	private List<SkuDetails> buildListingDetails(ArrayList<String> productList) {
		List<SkuDetails> skuDetails = new ArrayList<>();
		ArrayList<String> subList = new ArrayList<>();
		int nextRequestSize;

		// Request listing details in batches of at most 20 products
		for (int currentIndex = 0; currentIndex < productList.size();
			 currentIndex += nextRequestSize) {
			subList.clear();
			if ((productList.size() - currentIndex) > 20) {
				nextRequestSize = 20;
			} else {
				nextRequestSize = productList.size() - currentIndex;
			}
			subList.addAll(productList.subList(currentIndex, currentIndex + nextRequestSize));

			// If the processor is gone, the loop stops and the details gathered so far are
			// returned.
			if (billingProcessor == null) {
				break;
			}

			List<SkuDetails> subListManagedDetails = billingProcessor.getPurchaseListingDetails(subList);
			if (subListManagedDetails != null) {
				skuDetails.addAll(subListManagedDetails);
			}

			if (billingProcessor == null) {
				break;
			}

			List<SkuDetails> subListSubscriptionDetails = billingProcessor.getSubscriptionListingDetails(subList);
			if (subListSubscriptionDetails != null) {
				skuDetails.addAll(subListSubscriptionDetails);
			}
		}

		return skuDetails;
	}

	private int loadProducts(LuaState L) {
		// Argument 1 is a Lua array of product id strings and argument 2 is the callback. Both are
		// captured before leaving the Lua thread.
		final ArrayList<String> productList = LuaTools.checkArray(L, 1, String.class);
		final LuaValueProxy callback = L.getProxy(2);

		AsyncTask.execute(new Runnable() {
			@Override
			public void run() {
				// The listing queries run on the AsyncTask executor; only the callback call is
				// dispatched back to the runtime.
				final List<SkuDetails> skuDetailsList = buildListingDetails(productList);

				TPNEnvironment.dispatchTask(new TPNRuntimeTask() {
					@Override
					public void executeUsing(TPNRuntime runtime) {
						LuaState L = runtime.getLuaState();

						// The callback receives one table whose products field is the array built
						// by pushSkuDetails.
						L.pushJavaObject(callback);

						L.newTable();
						pushSkuDetails(L, skuDetailsList);
						L.setField(-2, "products");

						L.call(1, 0);
					}
				});
			}
		});

		return 0;
	}

	// Starts the purchase off the Lua thread. The outcome comes back through the billing handler
	// callbacks, not through a return value.
	private int purchase(LuaState L) {
		final String productId = L.checkString(1);

		AsyncTask.execute(new Runnable() {
			@Override
			public void run() {
				billingProcessor.purchase(TPNEnvironment.getActivity(), productId);
			}
		});

		return 0;
	}

	// Same flow as purchase, but through subscribe.
	private int purchaseSubscription(LuaState L) {
		final String productId = L.checkString(1);

		AsyncTask.execute(new Runnable() {
			@Override
			public void run() {
				billingProcessor.subscribe(TPNEnvironment.getActivity(), productId);
			}
		});

		return 0;
	}

	// A consumed event is sent only when consumePurchase returns true; a false result sends
	// nothing. The event's transaction table holds only state "consumed".
	private int consumePurchase(LuaState L) {
		final String productId = L.checkString(1);

		AsyncTask.execute(new Runnable() {
			@Override
			public void run() {
				if (billingProcessor.consumePurchase(productId)) {
					TPNEnvironment.dispatchTask(new TPNRuntimeTask() {
						@Override
						public void executeUsing(TPNRuntime runtime) {
							LuaState L = runtime.getLuaState();

							L.pushJavaObject(moduleListener);

							L.newTable();

							L.pushString("storeTransaction");
							L.setField(-2, "name");

							L.newTable();

							L.pushString("consumed");
							L.setField(-2, "state");

							L.setField(-2, "transaction");

							L.call(1, 0);
						}
					});
				}
			}
		});

		return 0;
	}

	// Refreshes owned purchases first, then gathers details for owned products and subscriptions,
	// skipping ids whose details are null. One storeTransaction event is sent per collected
	// transaction, so nothing is sent when nothing is owned.
	private int restore(LuaState L) {
		AsyncTask.execute(new Runnable() {
			@Override
			public void run() {
				billingProcessor.loadOwnedPurchasesFromGoogle();

				final ArrayList<TransactionDetails> transactionDetailsList = new ArrayList<>();

				for (String productId: billingProcessor.listOwnedProducts()) {
					TransactionDetails details = billingProcessor.getPurchaseTransactionDetails(productId);
					if (details != null) {
						transactionDetailsList.add(details);
					}
				}

				for (String productId: billingProcessor.listOwnedSubscriptions()) {
					TransactionDetails details = billingProcessor.getSubscriptionTransactionDetails(productId);
					if (details != null) {
						transactionDetailsList.add(details);
					}
				}

				TPNEnvironment.dispatchTask(new TPNRuntimeTask() {
					@Override
					public void executeUsing(TPNRuntime runtime) {
						LuaState L = runtime.getLuaState();

						for (TransactionDetails details: transactionDetailsList) {
							L.pushJavaObject(moduleListener);

							L.newTable();

							L.pushString("storeTransaction");
							L.setField(-2, "name");

							pushTransactionDetails(L, details);

							// Overwrites the state that pushTransactionDetails set from the
							// purchase state, so every restored transaction reports "restored".
							L.pushString("restored");
							L.setField(-2, "state");

							L.setField(-2, "transaction");

							L.call(1, 0);
						}
					}
				});
			}
		});

		return 0;
	}

	// Leaves one array table on the stack with one entry per SkuDetails, starting at index 1. A
	// null list gives an empty table.
	private void pushSkuDetails(LuaState L, List<SkuDetails> skuDetailsList) {
		L.newTable();

		if (skuDetailsList != null) {
			int luaIndex = 1;
			for (SkuDetails details: skuDetailsList) {
				L.newTable();

				L.pushJavaObject(details.title);
				L.setField(-2, "title");

				L.pushJavaObject(details.description);
				L.setField(-2, "description");

				L.pushJavaObject(details.priceValue);
				L.setField(-2, "price");

				L.pushJavaObject(details.priceText);
				L.setField(-2, "localizedPrice");

				L.pushJavaObject(details.productId);
				L.setField(-2, "productIdentifier");

				L.pushJavaObject(details.priceLong);
				L.setField(-2, "priceAmountMicros");

				L.pushJavaObject(details.currency);
				L.setField(-2, "priceCurrencyCode");

				// The stack is array, product table; rawSet stores the product at luaIndex and
				// pops it.
				L.rawSet(-2, luaIndex);

				luaIndex++;
			}
		}
	}

	// Leaves one transaction table on top of the stack, built from the parsed purchase response
	// data.
	private void pushTransactionDetails(LuaState L, TransactionDetails details) {
		L.newTable();

		PurchaseData responseData = details.purchaseInfo.parseResponseData();

		L.pushString(responseData.orderId);
		L.setField(-2, "identifier");

		L.pushString(responseData.packageName);
		L.setField(-2, "packageName");

		L.pushString(responseData.productId);
		L.setField(-2, "productIdentifier");

		// The date field is left out when the purchase time is null.
		if (responseData.purchaseTime != null) {
			L.pushNumber(responseData.purchaseTime.getTime());
			L.setField(-2, "date");
		}

		// Any purchase state other than the three listed maps to "unknown".
		String state;
		switch (responseData.purchaseState) {
			case PurchasedSuccessfully:
				state = "purchased";
				break;

			case Canceled:
				state = "cancelled";
				break;

			case Refunded:
				state = "refunded";
				break;

			default:
				state = "unknown";
				break;
		};

		L.pushString(state);
		L.setField(-2, "state");

		L.pushJavaObject(responseData.purchaseToken);
		L.setField(-2, "token");

		// originalJson and receipt both hold the same raw response data.
		L.pushJavaObject(details.purchaseInfo.responseData);
		L.setField(-2, "originalJson");

		L.pushJavaObject(details.purchaseInfo.responseData);
		L.setField(-2, "receipt");

		L.pushJavaObject(details.purchaseInfo.signature);
		L.setField(-2, "signature");
	}
}
