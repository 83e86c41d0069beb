package br.com.draderex.tpnlibrary;

import android.os.Bundle;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.LuaValueProxy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/** Conversions between Lua tables and Java collections, and the tasks that call back into Lua. */
public final class LuaTools {
	private LuaTools() {
	}

	/**
	 * Turns an index counted from the top into one counted from the bottom: with 3 values on the
	 * stack, -1 becomes 3. The result stays valid while pushes and pops happen during iteration.
	 */
	private static int absoluteIndex(LuaState L, int index) {
		return index < 0 ? L.getTop() + index + 1 : index;
	}

	/**
	 * The string key under the value that next pushed, read from a copy: checkString on the key itself
	 * would turn a number into a string in place, which next can't follow.
	 */
	private static String checkKey(LuaState L) {
		L.pushValue(-2);
		String key = L.checkString(-1);
		L.pop(1);
		return key;
	}

	/** A table of string keys and boolean, number or string values as a Bundle; an empty one for nil. */
	public static Bundle checkBundle(LuaState L, int index) {
		Bundle bundle = new Bundle();
		// Both a missing argument and nil give an empty Bundle rather than an error.
		if (L.isNoneOrNil(index)) {
			return bundle;
		}
		L.checkType(index, LuaType.TABLE);
		index = absoluteIndex(L, index);
		L.pushNil();
		while (L.next(index)) {
			String key = checkKey(L);
			// Values of any other type, such as tables or functions, are skipped without error.
			switch (L.type(-1)) {
			case BOOLEAN:
				bundle.putBoolean(key, L.toBoolean(-1));
				break;
			case NUMBER:
				bundle.putDouble(key, L.checkNumber(-1));
				break;
			case STRING:
				bundle.putString(key, L.checkString(-1));
				break;
			default:
				break;
			}
			// Pops only the value; next needs the key left on top.
			L.pop(1);
		}
		return bundle;
	}

	/** The array part of a table, each element converted to the given type. */
	public static <T> ArrayList<T> checkArray(LuaState L, int index, Class<T> type) {
		L.checkType(index, LuaType.TABLE);
		index = absoluteIndex(L, index);
		ArrayList<T> result = new ArrayList<T>();
		// Stops at the first nil, so {1, 2, nil, 4} gives [1, 2].
		for (int i = 1; ; i++) {
			L.rawGet(index, i);
			if (L.isNil(-1)) {
				L.pop(1);
				return result;
			}
			result.add(L.checkJavaObject(-1, type));
			L.pop(1);
		}
	}

	/** A table of string keys, each value converted to the given type. */
	public static <T> HashMap<String, T> checkStringKeysMap(LuaState L, int index, Class<T> type) {
		L.checkType(index, LuaType.TABLE);
		index = absoluteIndex(L, index);
		HashMap<String, T> result = new HashMap<String, T>();
		L.pushNil();
		while (L.next(index)) {
			// checkKey leaves the stack as it found it, so -1 is still the value when it is
			// converted.
			result.put(checkKey(L), L.checkJavaObject(-1, type));
			L.pop(1);
		}
		return result;
	}

	/**
	 * Maps and collections become tables, recursively. Any other value is pushed as a Java object.
	 */
	private static void pushObject(LuaState L, Object value) {
		if (value instanceof Map) {
			pushMapAsTable(L, (Map<?, ?>) value);
		} else if (value instanceof Collection) {
			pushSetAsTable(L, (Collection<?>) value);
		} else {
			L.pushJavaObject(value);
		}
	}

	public static void pushMapAsTable(LuaState L, Map<?, ?> map) {
		L.newTable(0, map.size());
		for (Map.Entry<?, ?> entry : map.entrySet()) {
			pushObject(L, entry.getValue());
			// Keys go in through toString, so two keys with the same string form collide and the
			// later one wins.
			L.setField(-2, entry.getKey().toString());
		}
	}

	public static void pushSetAsTable(LuaState L, Collection<?> values) {
		L.newTable(values.size(), 0);
		int i = 1;
		for (Object value : values) {
			pushObject(L, value);
			// Lua arrays start at 1, in the collection's iteration order.
			L.rawSet(-2, i++);
		}
	}

	/** Pushes a new event table with the given name. */
	public static void newEvent(LuaState L, String name) {
		L.newTable();
		L.pushString(name);
		L.setField(-2, "name");
	}

	/** Calls the callback, if there is one, with the given values on the Lua thread. */
	public static void dispatchInvokeCallbackTask(final LuaValueProxy callback, final Object... args) {
		// With no callback, no task is dispatched at all.
		if (callback == null) {
			return;
		}
		TPNEnvironment.dispatchTask(new TPNRuntimeTask() {
			public void executeUsing(TPNRuntime runtime) {
				LuaState L = runtime.getLuaState();
				callback.pushValue(L);
				for (Object arg : args) {
					pushObject(L, arg);
				}
				// The function was pushed first and the arguments above it, so it is called with
				// args.length arguments and no results.
				L.call(args.length, 0);
			}
		});
	}

	/** A task that hands the event to the game's Runtime:dispatchEvent. */
	public static TPNRuntimeTask createRuntimeEventDispatchTask(final Map<Object, Object> event) {
		return new TPNRuntimeTask() {
			public void executeUsing(TPNRuntime runtime) {
				LuaState L = runtime.getLuaState();
				L.getGlobal("Runtime");
				L.getField(-1, "dispatchEvent");
				// Copies Runtime above the function so it is passed as self, as in
				// Runtime:dispatchEvent(event).
				L.pushValue(-2);
				pushMapAsTable(L, event);
				L.call(2, 0);
				// Pops the Runtime table, which is still under the call's place on the stack.
				L.pop(1);
			}
		};
	}
}
