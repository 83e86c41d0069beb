package br.com.draderex.tpnads;

import br.com.draderex.tpnlibrary.CallbackFunction;
import br.com.draderex.tpnlibrary.TPNEnvironment;
import br.com.draderex.tpnlibrary.TPNRuntime;
import br.com.draderex.tpnlibrary.TPNRuntimeTask;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.util.ArrayList;

/**
 * Lua bridge for a more-games screen: two actions, and callbacks for closing and failure that are
 * queued to the runtime.
 */
public final class MoreGamesWrapper implements WrapperBase {
	
	private final class showMoreGamesFunction implements NamedJavaFunction {
		public int invoke(LuaState L) {
			network.showMoreGames();
			return 0;
		}

		public String getName() {
			return "showMoreGames";
		}
	}

	private final class enableMoreGamesCacheFunction implements NamedJavaFunction {
		public int invoke(LuaState L) {
			// Takes no Lua arguments; any that are passed are ignored.
			network.enableMoreGamesCache();
			return 0;
		}

		public String getName() {
			return "enableMoreGamesCache";
		}
	}

	private CallbackFunction closedCallback, failCallback;

	private TPNMoreGamesNetwork network;
	
	public MoreGamesWrapper(TPNMoreGamesNetwork network) {
		closedCallback = new CallbackFunction("registerMoreGamesClosedCallback");
		failCallback = new CallbackFunction("registerMoreGamesFailCallback");
		
		this.network = network;
	}

	public void notifyMoreGamesClosed() {
		// Both events carry no arguments to Lua.
		TPNEnvironment.dispatchTask(new TPNRuntimeTask() {
			public void executeUsing(TPNRuntime runtime) {
				closedCallback.callFunction(runtime);
			}
		});
	}
	
	public void notifyMoreGamesFailed() {
		TPNEnvironment.dispatchTask(new TPNRuntimeTask() {
			public void executeUsing(TPNRuntime runtime) {
				failCallback.callFunction(runtime);
			}
		});
	}
	
	@Override
	public void addFunctions(ArrayList<NamedJavaFunction> luaFunctions) {
		// Anything added here must also be released in discardReferences.
		luaFunctions.add(new showMoreGamesFunction());
		luaFunctions.add(new enableMoreGamesCacheFunction());
		luaFunctions.add(closedCallback);
		luaFunctions.add(failCallback);
	}

	@Override
	public void discardReferences() {
		closedCallback.discard();
		failCallback.discard();
	}
}
