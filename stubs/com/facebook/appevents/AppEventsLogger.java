// Stand-in for the Facebook SDK's com.facebook.appevents.AppEventsLogger (Facebook's app events are a service,
// not served here): writes each event it is given to the log, a purchase as "fb_mobile_purchase" with its amount
// and currency.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
	private static final String TAG = "AppEvents";

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}

	public void logEvent(String eventName, Bundle parameters) {
		try {
			JSONObject event = new JSONObject().put("_eventName", eventName);
			for (String key : parameters.keySet()) {
				event.put(key, parameters.get(key));
			}
			Log.i(TAG, event.toString());
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
		Bundle parameters = new Bundle();
		parameters.putDouble("_valueToSum", purchaseAmount.doubleValue());
		parameters.putString("fb_currency", currency.getCurrencyCode());
		logEvent("fb_mobile_purchase", parameters);
	}
}
