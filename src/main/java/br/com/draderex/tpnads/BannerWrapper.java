package br.com.draderex.tpnads;

import br.com.draderex.tpnlibrary.CallbackFunction;
import br.com.draderex.tpnlibrary.TPNEnvironment;
import br.com.draderex.tpnlibrary.TPNRuntime;
import br.com.draderex.tpnlibrary.TPNRuntimeTask;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.util.ArrayList;

/**
 * Exposes a banner network to Lua as action functions plus two callback registrations, and
 * delivers network events to those callbacks.
 */
public final class BannerWrapper implements WrapperBase {
	private final class hideBannerFunction implements NamedJavaFunction {
		public int invoke(LuaState L) {
			network.hideBanner();
			return 0;
		}

		public String getName() {
			return "hideBanner";
		}
	}

	private final class showBannerFunction implements NamedJavaFunction {
		public int invoke(LuaState L) {
			// The network gets the whole Lua state, so it reads its own arguments.
			network.showBanner(L);
			return 0;
		}

		public String getName() {
			return "showBanner";
		}
	}

	private final class setAutorefreshFunction implements NamedJavaFunction {
		public String getName() {
			return "setAutorefresh";
		}

		public int invoke(LuaState L) {
			// Only the first Lua argument is read, as a boolean.
			network.setAutorefresh(L.checkBoolean(1));

			return 0;
		}
	}

	private CallbackFunction loadedCallback, clickedCallback;

	private TPNBannerNetwork network;

	public BannerWrapper(TPNBannerNetwork network) {
		loadedCallback = new CallbackFunction("registerBannerLoadedCallback");
		clickedCallback = new CallbackFunction("registerBannerClickedCallback");

		this.network = network;
	}

	public void notifyBannerLoaded(final boolean success) {
		// Events are queued to the runtime rather than calling Lua here, so the callback runs
		// inside the runtime's task.
		TPNEnvironment.dispatchTask(new TPNRuntimeTask() {
			public void executeUsing(TPNRuntime runtime) {
				loadedCallback.callFunction(runtime, success);
			}
		});
	}

	public void notifyClicked() {
		TPNEnvironment.dispatchTask(new TPNRuntimeTask() {
			public void executeUsing(TPNRuntime runtime) {
				clickedCallback.callFunction(runtime);
			}
		});
	}

	@Override
	public void addFunctions(ArrayList<NamedJavaFunction> luaFunctions) {
		luaFunctions.add(new setAutorefreshFunction());
		luaFunctions.add(new showBannerFunction());
		luaFunctions.add(new hideBannerFunction());
		luaFunctions.add(loadedCallback);
		luaFunctions.add(clickedCallback);
	}

	@Override
	public void discardReferences() {
		loadedCallback.discard();
		clickedCallback.discard();
	}
}
