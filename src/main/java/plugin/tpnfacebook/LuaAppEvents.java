/*
 * Exposes Facebook app-event logging and deferred app-link lookup to Lua through one
 * `AppEventsLogger` created for the given context. Each method reads its arguments from the Lua
 * stack and returns 0 Lua results. `fetchDeferredAppLink` keeps the Lua callback as a reference
 * and calls it later on the TPN runtime, passing either a table built from the link's target URI
 * or nil.
 */
package plugin.tpnfacebook;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import br.com.draderex.tpnlibrary.LuaReference;
import br.com.draderex.tpnlibrary.LuaTools;
import br.com.draderex.tpnlibrary.TPNEnvironment;
import br.com.draderex.tpnlibrary.TPNRuntime;
import br.com.draderex.tpnlibrary.TPNRuntimeTask;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;

import java.math.BigDecimal;
import java.util.Currency;

public class LuaAppEvents {

    private final AppEventsLogger logger;

    public LuaAppEvents(Context context) {
        logger = AppEventsLogger.newLogger(context);
    }

    /**
     * Leaves one new table on top of the stack and sets each field through index -2. `getPort`
     * returns -1 when the URI has no explicit port, so such a URI yields a table without a `port`
     * key.
     */
    private static void pushUriToState(LuaState L, Uri uri) {
        L.newTable();
        L.pushString(uri.getScheme());
        L.setField(-2, "scheme");
        L.pushJavaObject(uri.getHost());
        L.setField(-2, "host");
        int port = uri.getPort();
        if (port != -1) {
            L.pushInteger(port);
            L.setField(-2, "port");
        }
        L.pushJavaObject(uri.getPath());
        L.setField(-2, "path");
        L.pushJavaObject(uri.getQuery());
        L.setField(-2, "query");
        L.pushJavaObject(uri.getFragment());
        L.setField(-2, "fragment");
        L.pushJavaObject(uri.toString());
        L.setField(-2, "original");
    }

    public int track(LuaState L) {
        String eventName = L.checkString(1);
        Bundle bundleParams = LuaTools.checkBundle(L, 2);
        logger.logEvent(eventName, bundleParams);
        return 0;
    }
    
    public int logPurchase(LuaState L) {
        double value = L.checkNumber(1);
        String currencyCode = L.checkString(2);
        // `BigDecimal.valueOf` goes through the double's string form, so 1.99 stays 1.99 and not
        // its binary expansion. `Currency.getInstance` throws for a code that is not a known ISO
        // 4217 currency.
        logger.logPurchase(BigDecimal.valueOf(value), Currency.getInstance(currencyCode));
        return 0;
    }

    public int fetchDeferredAppLink(LuaState L) {
        // Trimming the stack to one value leaves the checked function on top for
        // `LuaReference.withTop`, whatever extra arguments were passed.
        L.setTop(1);
        L.checkType(1, LuaType.FUNCTION);
        final LuaReference callback = LuaReference.withTop(L);
        AppLinkData.fetchDeferredAppLinkData(TPNEnvironment.getActivity().getApplicationContext(), new AppLinkData.CompletionHandler() {
            @Override
            public void onDeferredAppLinkDataFetched(final AppLinkData appLinkData) {
                // The SDK's handler is not used to touch Lua directly; the work is dispatched as a
                // runtime task that gets the Lua state from the runtime.
                TPNEnvironment.dispatchTask(new TPNRuntimeTask() {
                    @Override
                    public void executeUsing(TPNRuntime runtime) {
                        LuaState L = runtime.getLuaState();
                        callback.getAndRelease(L);
                        if (appLinkData != null) {
                            pushUriToState(L, appLinkData.getTargetUri());
                        } else {
                            L.pushNil();
                        }
                        // One argument is on the stack above the callback, either the URI table or
                        // nil, and no results are kept.
                        L.call(1, 0);
                    }
                });
            }
        });
        return 0;
    }

}
