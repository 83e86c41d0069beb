package plugin.tpndebugmode;

import android.util.Log;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.lang.reflect.Method;

/**
 * Implements the Lua interface for the plugin.
 */
public class LuaLoader implements JavaFunction {

	private class isEnabledFunction implements NamedJavaFunction {

		@Override
		public String getName() {
			return "isEnabled"; // lib.isEnabled()
		}

		@Override
		public int invoke(LuaState state) {
			boolean draderexDebug = false;
			try {
				// SystemProperties is not public API, so it is reached by reflection; any failure
				// is logged and the result stays false.
				Class<?> systemProperties = Class.forName("android.os.SystemProperties");
				Method get = systemProperties.getMethod("getBoolean", String.class, boolean.class);
				draderexDebug = (Boolean)get.invoke(null, "debug.draderex.debugmode", false);
			} catch (Exception e) {
				Log.w("Corona", "Failed getting system property: " + e.toString());
			}
			// One boolean is returned to Lua, true only when the system property
			// debug.draderex.debugmode reads as true.
			state.pushBoolean(draderexDebug);
			return 1;
		}

	}

	/**
	 * Called when this plugin is being loaded via the Lua require() function.
	 * @param L Reference to the Lua state that the require() function was called from.
	 * @return Returns the number of values that the require() function will return.
	 *         <p>
	 *         Expected to return 1, the library that the require() function is loading.
	 */
	@Override
	public int invoke(LuaState L) {
		// Register this plugin into Lua with the following functions.
		String libName = L.checkString(1);
		// The library exposes a single function, isEnabled.
		NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
			new isEnabledFunction(),
		};
		L.register(libName, luaFunctions);

		// Returning 1 indicates that the Lua require() function will return the above Lua library.
		return 1;
	}
	
}
