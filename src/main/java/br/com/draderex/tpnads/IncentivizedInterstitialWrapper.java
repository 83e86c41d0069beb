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
 * Lua bridge for rewarded interstitials: three actions, five callback registrations, and notify
 * methods that queue each event for the runtime.
 */
public final class IncentivizedInterstitialWrapper implements WrapperBase {
	private final class hasIncentivizedInterstitialReadyFunction implements
			NamedJavaFunction {
		public int invoke(LuaState L) {
			// Returns one boolean to Lua.
			L.pushBoolean(network.hasIncentivizedInterstitialReady());
			return 1;
		}

		public String getName() {
			return "hasIncentivizedInterstitialReady";
		}
	}

	private final class showIncentivizedInterstitialFunction implements
			NamedJavaFunction {
		public int invoke(LuaState L) {
			network.showIncentivizedInterstitial();
			return 0;
		}

		public String getName() {
			return "showIncentivizedInterstitial";
		}
	}

	private final class cacheIncentivizedInterstitialFunction implements
			NamedJavaFunction {
		public int invoke(LuaState L) {
			network.cacheIncentivizedInterstitial();
			return 0;
		}

		public String getName() {
			return "cacheIncentivizedInterstitial";
		}
	}

	/**
	 * Each callback is registered with Lua in addFunctions and released in discardReferences; a
	 * new one must be added to both.
	 */
	private CallbackFunction loadedCallback, closedCallback, clickedCallback, invalidatedCallback, availabilityChangedCallback;

	private TPNIncentivizedInterstitialNetwork network;

	public IncentivizedInterstitialWrapper(TPNIncentivizedInterstitialNetwork network) {
		loadedCallback = new CallbackFunction("registerIncentivizedInterstitialLoadedCallback");
		closedCallback = new CallbackFunction("registerIncentivizedInterstitialClosedCallback");
		invalidatedCallback = new CallbackFunction("registerIncentivizedInterstitialInvalidatedCallback");
		availabilityChangedCallback = new CallbackFunction("registerIncentivizedInterstitialAvailabilityChangedCallback");
		clickedCallback = new CallbackFunction("registerIncentivizedInterstitialClickedCallback");
		
		this.network = network;
	}
	
	public void notifyLoaded(final boolean success) {
		TPNEnvironment.dispatchTask(new TPNRuntimeTask() {
			public void executeUsing(TPNRuntime runtime) {
				loadedCallback.callFunction(runtime, success);
			}
		});
	}
	
	/**
	 * A failure reuses the closed callback with both flags false; a real close sends true as the
	 * second flag, so Lua tells them apart by it.
	 */
	public void notifyFailed(){
		TPNEnvironment.dispatchTask(new TPNRuntimeTask() {
			public void executeUsing(TPNRuntime runtime) {
				closedCallback.callFunction(runtime, false, false);
			}
		});
	}
	
	/**
	 * complete is passed through as the first flag.
	 */
	public void notifyClosed(final boolean complete){
		TPNEnvironment.dispatchTask(new TPNRuntimeTask() {
			public void executeUsing(TPNRuntime runtime) {
				closedCallback.callFunction(runtime, complete, true);
			}
		});
	}
	
	public void notifyClicked(){
		// The click flag is persisted under impressionClicked before the callback is queued; apply
		// writes to disk in the background.
		SharedPreferences.Editor persistenceEditor = LuaLoader.getPreferences().edit();
		persistenceEditor.putBoolean("impressionClicked", true);
		persistenceEditor.apply();
		TPNEnvironment.dispatchTask(new TPNRuntimeTask() {
			public void executeUsing(TPNRuntime runtime) {
				clickedCallback.callFunction(runtime);
			}
		});
	}
	
	public void notifyInvalidated(){
		TPNEnvironment.dispatchTask(new TPNRuntimeTask() {
			public void executeUsing(TPNRuntime runtime) {
				// Always reports true; invalidation carries no other data.
				invalidatedCallback.callFunction(runtime, true);
			}
		});
	}
	
	public void notifyAvailabilityChanged(final boolean new_availability){
		TPNEnvironment.dispatchTask(new TPNRuntimeTask() {
			public void executeUsing(TPNRuntime runtime) {
				availabilityChangedCallback.callFunction(runtime, new_availability);
			}
		});
	}

	@Override
	public void addFunctions(ArrayList<NamedJavaFunction> luaFunctions) {
		luaFunctions.add(new cacheIncentivizedInterstitialFunction());
		luaFunctions.add(new showIncentivizedInterstitialFunction());
		luaFunctions.add(new hasIncentivizedInterstitialReadyFunction());
		luaFunctions.add(loadedCallback);
		luaFunctions.add(closedCallback);
		luaFunctions.add(clickedCallback);
		luaFunctions.add(invalidatedCallback);
		luaFunctions.add(availabilityChangedCallback);
	}
	
	@Override
	public void discardReferences() {
		loadedCallback.discard();
		closedCallback.discard();
		clickedCallback.discard();
		invalidatedCallback.discard();
		availabilityChangedCallback.discard();
	}
}
