package br.com.draderex.tpnads;

import android.content.SharedPreferences;

import br.com.draderex.tpnlibrary.CallbackFunction;
import br.com.draderex.tpnlibrary.TPNEnvironment;
import br.com.draderex.tpnlibrary.TPNRuntime;
import br.com.draderex.tpnlibrary.TPNRuntimeTask;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.util.ArrayList;

import plugin.tpnpersistence.LuaLoader;

/**
 * Lua bridge for interstitials keyed by an optional screen name; null stands for no screen.
 */
public final class InterstitialWrapper implements WrapperBase {
	
	private final class hasInterstitialReadyFunction implements
			NamedJavaFunction {
		public int invoke(LuaState L) {
			String screen = null;
			// No first argument gives null; a present one must pass checkString.
			if (!L.isNone(1))
				screen = L.checkString(1);
			L.pushBoolean(network.hasInterstitialReady(screen));
			return 1;
		}

		public String getName() {
			return "hasInterstitialReady";
		}
	}

	private final class cacheInterstitialFunction implements NamedJavaFunction {
		public int invoke(LuaState L) {
			String screen = null;
			if (!L.isNone(1))
				screen = L.checkString(1);
			network.cacheInterstitial(screen);
			return 0;
		}

		public String getName() {
			return "cacheInterstitial";
		}
	}

	private CallbackFunction loadedCallback, clickedCallback, closedCallback, invalidatedCallback;

	private TPNInterstitialNetwork network;
	
	public InterstitialWrapper(TPNInterstitialNetwork network) {
		loadedCallback = new CallbackFunction("registerInterstitialLoadedCallback");
		closedCallback = new CallbackFunction("registerInterstitialClosedCallback");
		invalidatedCallback = new CallbackFunction("registerInterstitialInvalidatedCallback");
		clickedCallback = new CallbackFunction("registerInterstitialClickedCallback");

		this.network = network;
	}

	public void notifyInterstitialLoaded(final boolean success, final String screen) {
		TPNEnvironment.dispatchTask(new TPNRuntimeTask() {
			public void executeUsing(TPNRuntime runtime) {
				String screen_name = screen;
				// A failed load always reports a null screen, whatever was passed.
				if (!success)
					screen_name = null;
				loadedCallback.callFunction(runtime, success, screen_name);
			}
		});
	}

	public void notifyInterstitialLoaded(final boolean success) {
		// Shorthand for a load with no screen.
		notifyInterstitialLoaded(success, null);
	}

	public void notifyInterstitialClosed() {
		TPNEnvironment.dispatchTask(new TPNRuntimeTask() {
			public void executeUsing(TPNRuntime runtime) {
				closedCallback.callFunction(runtime);
			}
		});
	}

	public void notifyClicked() {
		TPNEnvironment.dispatchTask(new TPNRuntimeTask() {
			public void executeUsing(TPNRuntime runtime) {
				clickedCallback.callFunction(runtime);
			}
		});
    	// The click flag is persisted under impressionClicked after the callback is queued; apply
    	// writes to disk in the background.
    	SharedPreferences.Editor persistenceEditor = LuaLoader.getPreferences().edit();
    	persistenceEditor.putBoolean("impressionClicked", true);
    	persistenceEditor.apply();
	}

	public void notifyInterstitialInvalidated(final String screen) {
		TPNEnvironment.dispatchTask(new TPNRuntimeTask() {
			public void executeUsing(TPNRuntime runtime) {
				// screen may be null, including from the no-argument overload.
				invalidatedCallback.callFunction(runtime, screen);
			}
		});
	}
	
	public void notifyInterstitialInvalidated() {
		// Shorthand for invalidating with no screen.
		notifyInterstitialInvalidated(null);
	}
	
	@Override
	public void addFunctions(ArrayList<NamedJavaFunction> luaFunctions) {
		// Each callback added here must also be released in discardReferences.
		luaFunctions.add(new showInterstitialFunction());
		luaFunctions.add(new cacheInterstitialFunction());
		luaFunctions.add(new hasInterstitialReadyFunction());
		luaFunctions.add(loadedCallback);
		luaFunctions.add(closedCallback);
		luaFunctions.add(clickedCallback);
		luaFunctions.add(invalidatedCallback);
	}
	
	@Override
	public void discardReferences() {
		loadedCallback.discard();
		closedCallback.discard();
		clickedCallback.discard();
		invalidatedCallback.discard();
	}

	/**
	 * Same optional-screen handling as cacheInterstitial and hasInterstitialReady.
	 */
	private class showInterstitialFunction implements NamedJavaFunction {
		public int invoke(LuaState L) {
			String screen = null;
			if (!L.isNone(1))
				screen = L.checkString(1);
			network.showInterstitial(screen);
			return 0;
		}

		public String getName() {
			return "showInterstitial";
		}
	}
}
