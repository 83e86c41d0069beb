package plugin.tpnpersistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import br.com.draderex.tpnlibrary.TPNEnvironment;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/** Lua library that stores and retrieves values in the activity's SharedPreferences. */
public class LuaLoader implements JavaFunction {
	/**
	 * Activity.getPreferences keys the file by the activity class, so values stored here are only
	 * visible through the same activity.
	 */
	public static SharedPreferences getPreferences() {
		// Activity-level preferences, private mode.
		return TPNEnvironment.getActivity().getPreferences(Context.MODE_PRIVATE);
	}

	public LuaLoader() {}

	/**
	 * Called when this library is being executed in Lua via require().
	 * @param luaState Reference to the Lua state.
	 */
	@Override
	public int invoke(LuaState luaState) {
		// Fetch the name of the Lua variable we are to be assigned to.
		String libName = luaState.checkString(1);

		// Prepare all functions in our library
		NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
			new storeKeyFunction(),
			new retrieveKeyFunction()
		};

		// Open (register) our library
		luaState.register(libName, luaFunctions);

		// Returning 1 indicates that the library was assigned to a Lua variable
		// (by calling luaState.register(). Recall that the first parameter passed in was
		// the library name, which is what Lua will call the library when accessing it from a Lua script.
		return 1;
	}

	private class storeKeyFunction implements NamedJavaFunction {
		@Override
		public String getName() {
			return "storeKey";
		}

		@Override
		public int invoke(LuaState luaState) {
			SharedPreferences.Editor preferencesEditor = getPreferences().edit();

			// Argument 1 is the key and argument 2 the value; the value's Lua type picks the typed
			// put.
			switch(luaState.type(2)) {
				// Only booleans, numbers and strings are stored.
				case BOOLEAN:
					preferencesEditor.putBoolean(luaState.checkString(1), luaState.checkBoolean(2));
					break;

				case NUMBER:
					// Lua numbers are doubles but are stored as float, so precision drops:
					// 16777217 comes back as 16777216.
					preferencesEditor.putFloat(luaState.checkString(1), Double.valueOf(luaState.checkNumber(2)).floatValue());
					break;

				case STRING:
					preferencesEditor.putString(luaState.checkString(1), luaState.checkString(2));
					break;

				// Any other type puts nothing, so the apply below commits no change; the error is
				// only logged and Lua gets no error.
				default:
					Log.e("LuaLoader", "storeKeyFunction.invoke: Invalid key type",
							new RuntimeException("Invalid key type in LuaLoader.storeKeyFunction"));
					break;
			}

			// apply writes to disk asynchronously; the in-memory value is visible to later reads
			// right away.
			preferencesEditor.apply();

			return 0;
		}
	}

	private class retrieveKeyFunction implements NamedJavaFunction {
		@Override
		public String getName() {
			return "retrieveKey";
		}

		@Override
		public int invoke(LuaState luaState) {
			String key = luaState.checkString(1);
			SharedPreferences preferences = getPreferences();
			if (preferences.contains(key)) {
				// The stored object's runtime type chooses the push; Integer and Long entries are
				// also accepted.
				Object keyValue = preferences.getAll().get(key);

				if (keyValue instanceof Boolean) { luaState.pushBoolean((Boolean) keyValue); }
				else if (keyValue instanceof Float) { luaState.pushNumber((Float) keyValue); }
				else if (keyValue instanceof Integer) { luaState.pushNumber((Integer) keyValue); }
				else if (keyValue instanceof Long) { luaState.pushNumber((Long) keyValue); }
				else if (keyValue instanceof String) { luaState.pushString((String) keyValue); }

				// Remove the key from the shared preferences after it is retrieved and pushed to Lua.
				preferences.edit()
							.remove(key)
							.apply();

			} else {
				luaState.pushNil();
			}

			// Always one result: the stored value, or nil when the key is absent.
			return 1;
		}
	}
}
