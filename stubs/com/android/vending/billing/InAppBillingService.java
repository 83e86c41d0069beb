// Stand-in for Google Play's in-app billing service, which the billing library binds (the Play Store is
// not on these machines): a bound service that answers unpaid. Billing is supported; it knows only the
// products given with addProduct and owns only those made owned with own; it takes no payment, so a buy
// request for what is not owned is refused, and a consume finds only an owned purchase.
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppBillingService extends Service {
	private static final int RESULT_OK = 0;
	private static final int RESULT_ITEM_UNAVAILABLE = 4;
	private static final int RESULT_DEVELOPER_ERROR = 5;
	private static final int RESULT_ITEM_ALREADY_OWNED = 7;
	private static final int RESULT_ITEM_NOT_OWNED = 8;
	private static final int MAX_SKUS_PER_REQUEST = 20;

	private final Map<String, JSONObject> products = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> purchases = new LinkedHashMap<String, JSONObject>();

	public synchronized void addProduct(String type, String productId, String title, String description, String price, long priceMicros, String currency) {
		try {
			products.put(productId, new JSONObject().put("productId", productId).put("type", type).put("title", title)
					.put("description", description).put("price", price).put("price_amount_micros", priceMicros)
					.put("price_currency_code", currency));
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	public synchronized void own(String productId) {
		if (!products.containsKey(productId)) {
			throw new IllegalArgumentException("unknown product " + productId);
		}
		try {
			purchases.put(productId, new JSONObject().put("orderId", "GPA." + UUID.randomUUID()).put("productId", productId)
					.put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
					.put("purchaseToken", UUID.randomUUID().toString()));
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	private String typeOf(String productId) {
		return products.get(productId).optString("type");
	}

	private Bundle response(int code) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", code);
		return bundle;
	}

	private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
		@Override
		public int isBillingSupported(int apiVersion, String packageName, String type) {
			return RESULT_OK;
		}

		@Override
		public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) {
			return RESULT_OK;
		}

		@Override
		public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
			List<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
			if (skus.size() > MAX_SKUS_PER_REQUEST) {
				return response(RESULT_DEVELOPER_ERROR);
			}
			ArrayList<String> details = new ArrayList<String>();
			synchronized (InAppBillingService.this) {
				for (String sku : skus) {
					if (products.containsKey(sku) && typeOf(sku).equals(type)) {
						details.add(products.get(sku).toString());
					}
				}
			}
			Bundle bundle = response(RESULT_OK);
			bundle.putStringArrayList("DETAILS_LIST", details);
			return bundle;
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
			synchronized (InAppBillingService.this) {
				return response(purchases.containsKey(sku) ? RESULT_ITEM_ALREADY_OWNED : RESULT_ITEM_UNAVAILABLE);
			}
		}

		@Override
		public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku, String type, String developerPayload) {
			return getBuyIntent(apiVersion, packageName, newSku, type, developerPayload);
		}

		@Override
		public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extraParams) {
			return getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			ArrayList<String> data = new ArrayList<String>();
			synchronized (InAppBillingService.this) {
				for (JSONObject purchase : purchases.values()) {
					if (typeOf(purchase.optString("productId")).equals(type)) {
						try {
							data.add(new JSONObject(purchase.toString()).put("packageName", packageName).toString());
						} catch (JSONException e) {
							throw new RuntimeException(e);
						}
					}
				}
			}
			Bundle bundle = response(RESULT_OK);
			bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
			return bundle;
		}

		@Override
		public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) {
			return getPurchases(apiVersion, packageName, type, continuationToken);
		}

		@Override
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			synchronized (InAppBillingService.this) {
				for (JSONObject purchase : purchases.values()) {
					if (purchase.optString("purchaseToken").equals(purchaseToken)) {
						purchases.remove(purchase.optString("productId"));
						return RESULT_OK;
					}
				}
			}
			return RESULT_ITEM_NOT_OWNED;
		}

		@Override
		public int stub(int apiVersion, String packageName, String type) {
			throw new UnsupportedOperationException();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
