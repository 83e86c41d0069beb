package plugin.tpnadxfactory;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Implements the Lua interface for the plugin.
 * <p/>
 * Only the library is publicly accessible.
 */
public class LuaLoader implements JavaFunction {

	// keeps track of the current network number, for when the user utilise
	// multiple ad server services.
	private int currentId = 0;

	/**
	 * Opens up access to this plugins functions
	 * <p/>
	 */
	public int invoke(LuaState L) {
		NamedJavaFunction[] luaFunctions = new NamedJavaFunction[]{
				new newFunction(),
		};

		String libName = L.checkString(1);
		L.register(libName, luaFunctions);

		// L.register leaves the library table on the Lua stack, so returning 1 hands that table
		// back to require.
		return 1;
	}

	private class newFunction implements NamedJavaFunction {

		/**
		 * Gets the name of the Lua function as it would appear in the Lua script
		 *
		 * @return Returns the name of the custom Lua function.
		 */
		@Override
		public String getName() {
			return "new";
		}

		@Override
		public int invoke(LuaState L) {
			// Each call gets a distinct id from the counter, for example "TPNAdX-0" and then
			// "TPNAdX-1", so several networks can coexist. The counter only grows.
			final String networkId = "TPNAdX-" + currentId;
			currentId = currentId + 1;

			TPNAdX network = new TPNAdX();
			// The id must be the top stack value when network.invoke runs.
			L.pushString(networkId);
			network.invoke(L);

			return 1; // returns the number of values to be returned by the generated Lua function.
		}
	}
}
