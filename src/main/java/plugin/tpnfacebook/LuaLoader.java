/*
 * Connects Lua scripts to the Facebook SDK for login, logout, Graph API requests, the share and
 * game request dialogs, and access token queries. The constructor registers this object for
 * activity lifecycle calls and attaches a login callback to one CallbackManager. onActivityResult
 * feeds activity results into that manager, which is how login and dialog outcomes reach their
 * callbacks. Each outcome becomes an event table named "fbconnect" and goes to the one Lua
 * function saved by setFBConnectListener. SDK callbacks reach Lua through a queued runtime task,
 * while logout calls the listener directly on the caller's state. invoke must run first, because
 * it registers the Lua-facing functions under the module name it is given.
 */
package plugin.tpnfacebook;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import br.com.draderex.tpnlibrary.JF;
import br.com.draderex.tpnlibrary.LuaReference;
import br.com.draderex.tpnlibrary.LuaTools;
import br.com.draderex.tpnlibrary.TPNActivityListener;
import br.com.draderex.tpnlibrary.TPNEnvironment;
import br.com.draderex.tpnlibrary.TPNRuntime;
import br.com.draderex.tpnlibrary.TPNRuntimeTask;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("WeakerAccess")
public class LuaLoader implements JavaFunction, TPNActivityListener {

    /**
     * Holds the Lua function saved by setFBConnectListener. dispatchEventSync calls it only while
     * valid() reports true, so events raised before a listener is saved are not delivered.
     */
    private LuaReference moduleListener = new LuaReference();
    /**
     * Shared by the login manager and every dialog built in showDialog, so all their results
     * depend on onActivityResult forwarding to this instance.
     */
    private final CallbackManager callbackManager;
    private LuaAppEvents appEvents;

    /**
     * Needs TPNEnvironment to already have an activity, because the application context and
     * listener registration both come from it.
     */
    public  LuaLoader() {

        Context context = TPNEnvironment.getActivity().getApplicationContext();

        TPNEnvironment.registerActivityListeners(LuaLoader.this);

        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookLoginCallback());

        appEvents = new LuaAppEvents(context);
    }

    /**
     * Must run on the Lua thread with a live state: it pushes the listener and then the event
     * table, and calls it with one argument and no results.
     */
    private void dispatchEventSync(LuaState L, Map<Object, Object> event) {
        if (moduleListener.valid()) {
            moduleListener.get(L);
            LuaTools.pushMapAsTable(L, event);
            L.call(1, 0);
        }
    }

    /**
     * Queues the call as a runtime task so the listener runs with the runtime's own LuaState
     * instead of one captured earlier; the event map is captured as final for that later call.
     */
    private void dispatchEvent(final Map<Object, Object> event) {
        TPNEnvironment.dispatchTask(new TPNRuntimeTask() {
            @Override
            public void executeUsing(final TPNRuntime runtime) {
                dispatchEventSync(runtime.getLuaState(), event);
            }
        });
    }

    /**
     * Base of every event sent to the listener; each caller adds a "type" and outcome fields to
     * it.
     */
    private HashMap<Object, Object> createFbEvent() {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        map.put("name", "fbconnect");
        return map;
    }

    /**
     * Session events carry one of the phases "login", "loginCancelled", "loginFailed" or "logout".
     */
    private Map<Object, Object> createLoginEvent(String phase) {
        HashMap<Object, Object> map = createFbEvent();
        map.put("type", "session");
        map.put("phase", phase);
        return map;
    }

    @Override
    public int invoke(LuaState L) {
        // Registers the functions under the name given as argument 1; JNLua's register leaves the
        // module table on the stack, which is the single value returned below.
        L.register(L.checkString(1), new NamedJavaFunction[] {
                new JF("login", new JavaFunction() {
                    @Override
                    public int invoke(LuaState L) {
                        return LuaLoader.this.login(L);
                    }
                }),
                new JF("logout", new JavaFunction() {
                    @Override
                    public int invoke(LuaState L) {
                        return LuaLoader.this.logout(L);
                    }
                }),
                new JF("request", new JavaFunction() {
                    @Override
                    public int invoke(LuaState L) {
                        return LuaLoader.this.request(L);
                    }
                }),
                new JF("showDialog", new JavaFunction() {
                    @Override
                    public int invoke(LuaState L) {
                        return LuaLoader.this.showDialog(L);
                    }
                }),
                new JF("getCurrentAccessToken", new JavaFunction() {
                    @Override
                    public int invoke(LuaState L) {
                        return LuaLoader.this.getCurrentAccessToken(L);
                    }
                }),
                new JF("hasAccessToken", new JavaFunction() {
                    @Override
                    public int invoke(LuaState L) {
                        return LuaLoader.this.hasAccessToken(L);
                    }
                }),
                new JF("setFBConnectListener", new JavaFunction() {
                    @Override
                    public int invoke(LuaState L) {
                        return LuaLoader.this.setFBConnectListener(L);
                    }
                }),

                new JF("track", new JavaFunction() {
                    @Override
                    public int invoke(LuaState L) {
                        return LuaLoader.this.appEvents.track(L);
                    }
                }),
                new JF("logPurchase", new JavaFunction() {
                    @Override
                    public int invoke(LuaState L) {
                        return LuaLoader.this.appEvents.logPurchase(L);
                    }
                }),
                new JF("fetchDeferredAppLink", new JavaFunction() {
                    @Override
                    public int invoke(LuaState L) {
                        return LuaLoader.this.appEvents.fetchDeferredAppLink(L);
                    }
                }),


        });
        return 1;
    }

    private int login(LuaState L) {
        // Padding to two slots turns a missing second argument into nil, and toBoolean of nil is
        // false. So login({"email"}) asks for read permissions, while login({"publish_actions"},
        // true) asks for publish permissions.
        L.setTop(2);
        Collection<String> permissions = LuaTools.checkArray(L, 1, String.class);
        boolean isPublish = L.toBoolean(2);
        if (isPublish) {
            LoginManager.getInstance().logInWithPublishPermissions(TPNEnvironment.getActivity(), permissions);
        } else {
            LoginManager.getInstance().logInWithReadPermissions(TPNEnvironment.getActivity(), permissions);
        }

        // Returns nothing at once; the outcome reaches Lua later through FacebookLoginCallback.
        return 0;
    }

    private int logout(LuaState L) {
        LoginManager.getInstance().logOut();
        // Dispatched synchronously because this already runs on the Lua thread with L, so the
        // listener sees the "logout" event before logout returns.
        dispatchEventSync(L, createLoginEvent("logout"));
        return 0;
    }

    private int request(LuaState L) {
        // Arguments are the graph path, a method name and a table of parameters; a bad method name
        // throws before any request is built.
        String graphPath = L.checkString(1);
        HttpMethod httpMethod = httpMethodFromString(L.checkString(2));
        Bundle parameters = LuaTools.checkBundle(L, 3);
        GraphRequest.Callback callback = new GraphRequest.Callback() {
            public void onCompleted(GraphResponse response) {
                FacebookRequestError error = response.getError();
                HashMap<Object, Object> event = createFbEvent();
                event.put("type", "request");
                // On failure the event holds the SDK recovery message as "response" plus raw code,
                // sub-code and message fields with underscore names; on success "response" is the
                // raw response string.
                if (error != null) {
                    event.put("isError", true);
                    event.put("response", error.getErrorRecoveryMessage());
                    event.put("_errorCode", error.getErrorCode());
                    event.put("_subErrorCode", error.getSubErrorCode());
                    event.put("_errorMessage", error.getErrorMessage());
                } else {
                    event.put("response", response.getRawResponse());
                }
                LuaLoader.this.dispatchEvent(event);
            }
        };
        // A null version gives the GraphRequest constructor no explicit Graph API version.
        String version = null; // no version
        // Uses whatever token is current at call time, which is null when no one is logged in.
        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), graphPath, parameters, httpMethod, callback, version);
        request.executeAsync();
        return 0;
    }

    /**
     * Matching is exact and case-sensitive, so "get" or "PUT" reaches the default branch and
     * throws.
     */
    private HttpMethod httpMethodFromString(String s) {
        HttpMethod method;
        switch (s) {
            case "GET":
                method = HttpMethod.GET; break;
            case "POST":
                method = HttpMethod.POST; break;
            case "DELETE":
                method = HttpMethod.DELETE; break;
            default:
                throw new RuntimeException("Unsupported HTTP Method: " + s);
        }
        return method;
    }

    private int showDialog(LuaState L) {
        // Padding to three slots means that absent trailing arguments read as nil instead of
        // running into other stack contents.
        L.setTop(3);
        final String action = L.checkString(1);
        L.getProxy(3);
        // Only the exact action "requests" builds a game request; every other action string takes
        // the share link branch.
        if (action.equals("requests")) {
            GameRequestContent.Builder builder = new GameRequestContent.Builder();
            // Each optional field follows the same steps: getField pushes the value, it is used if
            // not nil, and one pop restores the stack before the next field.
            L.getField(2, "to");
            if (!L.isNil(-1)) builder.setRecipients(LuaTools.checkArray(L, -1, String.class));
            L.pop(1); L.getField(2, "title");
            if (!L.isNil(-1)) builder.setTitle(L.checkString(-1));
            L.pop(1); L.getField(2, "message");
            if (!L.isNil(-1)) builder.setMessage(L.checkString(-1));
            L.pop(1); L.getField(2, "suggestions");
            if (!L.isNil(-1)) builder.setSuggestions(LuaTools.checkArray(L, -1, String.class));
            L.pop(1); L.getField(2, "data");
            if (!L.isNil(-1)) builder.setData(L.checkString(-1));
            L.pop(1); L.getField(2, "objectId");
            if (!L.isNil(-1)) builder.setObjectId(L.checkString(-1));
            L.pop(1); L.getField(2, "filter");
            if (!L.isNil(-1)) {
                final String filter = L.checkString(-1);
                // Only the two exact filter names are accepted; any other non-nil filter string
                // throws before the dialog is created.
                switch (filter) {
                    case "APP_USERS":
                        builder.setFilters(GameRequestContent.Filters.APP_USERS);
                        break;
                    case "APP_NON_USERS":
                        builder.setFilters(GameRequestContent.Filters.APP_NON_USERS);
                        break;
                    default:
                        throw new RuntimeException("Invalid argument: unsupported filter " + filter);
                }
            }
            // Pops the filter value; with this pop, the stack is back to its state before the
            // field reads.
            L.pop(1);
            GameRequestContent content = builder.build();
            GameRequestDialog dialog = new GameRequestDialog(TPNEnvironment.getActivity());
            // Registered on the shared callbackManager, so the outcome arrives only after
            // onActivityResult forwards the dialog's activity result.
            dialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
                @Override
                public void onSuccess(GameRequestDialog.Result result) {
                    HashMap<Object, Object> event = createFbEvent();
                    event.put("type", "dialog");
                    // On success the response is the list of recipient IDs and requestId
                    // identifies the request that was created.
                    event.put("response", result.getRequestRecipients());
                    event.put("requestId", result.getRequestId());
                    dispatchEvent(event);
                }

                @Override
                public void onCancel() {
                    HashMap<Object, Object> event = createFbEvent();
                    event.put("type", "dialog");
                    event.put("userCancelled", true);
                    event.put("response", "User cancelled");
                    dispatchEvent(event);
                }

                @Override
                public void onError(FacebookException error) {
                    HashMap<Object, Object> event = createFbEvent();
                    event.put("type", "dialog");
                    event.put("isError", true);
                    event.put("response", error.getMessage());
                    dispatchEvent(event);
                }
            });
            dialog.show(content);
        } else {
            // The share branch reads only the "link" key; when it is absent, getUri turns the null
            // into a null content URL.
            Bundle parameters = LuaTools.checkBundle(L, 2);
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(getUri(parameters.getString("link", null)))
                    .build();
            ShareDialog dialog = new ShareDialog(TPNEnvironment.getActivity());
            dialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    HashMap<Object, Object> event = createFbEvent();
                    event.put("type", "dialog");
                    // A successful share reports the post ID as the response.
                    event.put("response", result.getPostId());
                    dispatchEvent(event);
                }

                @Override
                public void onCancel() {
                    HashMap<Object, Object> event = createFbEvent();
                    event.put("type", "dialog");
                    event.put("userCancelled", true);
                    event.put("response", "User cancelled");
                    dispatchEvent(event);
                }

                @Override
                public void onError(FacebookException error) {
                    HashMap<Object, Object> event = createFbEvent();
                    event.put("type", "dialog");
                    event.put("isError", true);
                    event.put("response", error.getMessage());
                    dispatchEvent(event);
                }
            });
            dialog.show(content);
        }
        return 0;
    }

    @Nullable
    private Uri getUri(String link) {
        return link != null ? Uri.parse(link) : null;
    }

    /**
     * Returns one value: a table describing the current token, or nil when there is no token.
     */
    private int getCurrentAccessToken(LuaState L) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            L.newTable();
            // The granted and declined permission sets are each pushed as a Lua table and attached
            // to the result table at index -2.
            LuaTools.pushSetAsTable(L, accessToken.getPermissions());
            L.setField(-2, "grantedPermissions");
            LuaTools.pushSetAsTable(L, accessToken.getDeclinedPermissions());
            L.setField(-2, "declinedPermissions");
            L.pushString(accessToken.getApplicationId());
            L.setField(-2, "appId");
            L.pushString(accessToken.getToken());
            L.setField(-2, "token");
            L.pushString(accessToken.getUserId());
            L.setField(-2, "userId");
        } else {
            L.pushNil();
        }
        return 1;
    }

    private int hasAccessToken(LuaState L) {
        // Reports only whether a current token exists; it does not check that the token is still
        // valid.
        L.pushBoolean(AccessToken.getCurrentAccessToken() != null);
        return 1;
    }

    private int setFBConnectListener(LuaState L) {
        // Trimming to one slot leaves exactly the first argument on top (nil if none was passed)
        // before save runs; extra arguments are dropped.
        L.setTop(1);
        moduleListener.save(L);
        return 0;
    }

    //
    // - TPNActivityListener
    //

    @Override
    public void onCreate() {}

    @Override
    public void onStart() {}

    @Override
    public void onResume() {}

    @Override
    public void onPause() {}

    @Override
    public void onStop() {}

    @Override
    public void onDestroy() {
        // Releases the saved listener when the activity is destroyed.
        moduleListener.discard();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without this forwarding, login and dialog callbacks registered on the manager would not
        // receive their results.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Registered once in the constructor for every login; each outcome becomes a session phase,
     * and error details are not passed on to Lua.
     */
    private class FacebookLoginCallback implements FacebookCallback<LoginResult> {
        @Override
        public void onSuccess(LoginResult loginResult) {
            dispatchEvent(createLoginEvent("login"));
        }

        @Override
        public void onCancel() {
            dispatchEvent(createLoginEvent("loginCancelled"));
        }

        @Override
        public void onError(FacebookException error) {
            dispatchEvent(createLoginEvent("loginFailed"));
        }
    }
}
