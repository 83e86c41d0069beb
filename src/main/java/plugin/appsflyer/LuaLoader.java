/*
 * Exposes AppsFlyer tracking to Lua as a library with two functions, init and logPurchase. init
 * starts tracking for the application with a developer key. logPurchase checks its three arguments
 * and sends an af_purchase event. Both functions get the activity from TPNEnvironment, so it must
 * be set before either is called.
 */
package plugin.appsflyer;

import android.util.Log;

import br.com.draderex.tpnlibrary.TPNEnvironment;

import com.appsflyer.AppsFlyerLib;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.util.HashMap;
import java.util.Map;

public class LuaLoader implements JavaFunction {

    @Override
    public int invoke(LuaState L) {
        // Unlike checkString, toString does not raise a Lua error when the name argument has the
        // wrong type.
        String libName = L.toString( 1 );

        NamedJavaFunction[] luaFunctions = new NamedJavaFunction[]{
                new initFunction(),
                new LogPurchaseFunction()
        };

        L.register(libName, luaFunctions);

        // Returning 1 hands the value on top of the Lua stack back as the loader's result.
        return 1;
    }

    private void startSession(String devKey) {

        // Tracking is started on the Application taken from the current activity, not on the
        // activity itself.
        AppsFlyerLib.getInstance().startTracking(TPNEnvironment.getActivity().getApplication(), devKey);
    }

    private class initFunction implements NamedJavaFunction {
        @Override
        public int invoke(LuaState luaState) {
            // Lua numbers also count as strings here, so init(12345) starts a session with key
            // "12345"; any other type does nothing and raises no error.
            if (luaState.isString(1)) {
                String key = luaState.checkString(1);
                startSession(key);
            }
            return 0;
        }

        @Override
        public String getName() {
            return "init";
        }
    }

    private class LogPurchaseFunction implements NamedJavaFunction {
        @Override
        public int invoke(LuaState luaState) {
            // All three values must be present and of the right type; otherwise no event is sent
            // and Lua gets no error.
            String prodId = null;
            String currencyCode = null;
            String price = null;
            if (luaState.isString(1)) {prodId = luaState.checkString(1);} // get prod id
            // checkNumber returns a double, so a price of 4.99 becomes "4.99" and a price of 5
            // becomes "5.0".
            if (luaState.isNumber(2)) {price = String.valueOf(luaState.checkNumber(2));} // get amount
            if (luaState.isString(3)) {currencyCode = luaState.checkString(3);} // get currency code

            if (prodId!=null && currencyCode!=null && price!=null){
                Map<String, Object> eventValue = new HashMap<>();
                // Revenue is stored as that string, and the product id fills both the content type
                // and the content id.
                eventValue.put("af_revenue", price);
                eventValue.put("af_content_type", prodId);
                eventValue.put("af_content_id", prodId);
                eventValue.put("af_currency", currencyCode);
                Log.i("TPNAppsflyer","Logging purchase hit");
                Log.i("TPNAppsflyer","id: " + prodId);
                Log.i("TPNAppsflyer","price: " + price);
                Log.i("TPNAppsflyer","Currency: " + currencyCode);
                AppsFlyerLib.getInstance().trackEvent(TPNEnvironment.getActivity(), "af_purchase", eventValue);
            }
            // Both paths return no values to Lua.
            return 0;
        }

        @Override
        public String getName() {
            return "logPurchase";
        }
    }
}
