// Stand-in for JNLua's com.naef.jnlua.LuaState (JNLua is not served here): the JNLua stack API the
// project calls, on a LuaJ interpreter. Positive indices count from the bottom of the current frame,
// negative ones from the top; a JavaFunction called from Lua sees its arguments as its frame.
package com.naef.jnlua;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaString;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaUserdata;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class LuaState {
	/**
	 * The registry reached through this index is an empty table of its own; in Lua the registry
	 * also holds the globals and the loaded modules, which are not found there in this stub.
	 */
	public static final int REGISTRYINDEX = -1001000;

	private final Globals globals = JsePlatform.standardGlobals();
	private final LuaTable registry = new LuaTable();
	private final LuaTable javaObjectMetatable = new LuaTable();
	private final ArrayList<LuaValue> stack = new ArrayList<LuaValue>();
	private int base;
	private int nextReference = 1;
	private Converter converter = new DefaultConverter();

	public LuaState() {
		// Any key read on a Java object gives a method caller, so fields and bean properties
		// cannot be read or written through it, unlike JNLua's default reflector, which supports
		// both.
		javaObjectMetatable.set("__index", toFunction(new JavaFunction() {
			@Override
			public int invoke(LuaState L) {
				L.push(toFunction(new JavaMethod(L.checkString(2))));
				return 1;
			}
		}));
	}

	// -- Loading

	public void load(InputStream inputStream, String chunkname) throws IOException {
		try {
			push(globals.load(inputStream, chunkname, "bt", globals));
		} catch (LuaError e) {
			throw new LuaRuntimeException(e.getMessage());
		}
	}

	// -- Stack

	private int position(int index) {
		return index > 0 ? base + index - 1 : stack.size() + index;
	}

	private LuaValue value(int index) {
		if (index == REGISTRYINDEX) {
			return registry;
		}
		int position = position(index);
		return position >= base && position < stack.size() ? stack.get(position) : null;
	}

	private LuaValue checkValue(int index) {
		LuaValue value = value(index);
		if (value == null) {
			throw new LuaRuntimeException("invalid stack index " + index);
		}
		return value;
	}

	private void push(LuaValue value) {
		stack.add(value);
	}

	private LuaValue popValue() {
		if (stack.size() <= base) {
			throw new LuaRuntimeException("stack underflow");
		}
		return stack.remove(stack.size() - 1);
	}

	public int getTop() {
		return stack.size() - base;
	}

	public void setTop(int index) {
		int size = index >= 0 ? base + index : stack.size() + index + 1;
		while (stack.size() > size) {
			stack.remove(stack.size() - 1);
		}
		while (stack.size() < size) {
			stack.add(LuaValue.NIL);
		}
	}

	public void pop(int count) {
		setTop(-count - 1);
	}

	public void pushValue(int index) {
		push(checkValue(index));
	}

	public void pushNil() {
		push(LuaValue.NIL);
	}

	public void pushBoolean(boolean b) {
		push(LuaValue.valueOf(b));
	}

	public void pushNumber(double n) {
		push(LuaValue.valueOf(n));
	}

	public void pushInteger(int n) {
		push(LuaValue.valueOf(n));
	}

	public void pushString(String s) {
		push(s == null ? LuaValue.NIL : LuaValue.valueOf(s));
	}

	public void pushBytes(byte[] bytes) {
		push(bytes == null ? LuaValue.NIL : LuaValue.valueOf(bytes));
	}

	public void pushJavaObject(Object object) {
		converter.convertJavaObject(this, object);
	}

	public void newTable() {
		push(new LuaTable());
	}

	public void newTable(int arrayCount, int recordCount) {
		push(new LuaTable(arrayCount, recordCount));
	}

	// -- Types

	public LuaType type(int index) {
		LuaValue value = value(index);
		return value == null ? null : LuaType.values()[value.type()];
	}

	public boolean isNone(int index) {
		return value(index) == null;
	}

	public boolean isNil(int index) {
		LuaValue value = value(index);
		return value != null && value.isnil();
	}

	public boolean isNoneOrNil(int index) {
		LuaValue value = value(index);
		return value == null || value.isnil();
	}

	public boolean isNumber(int index) {
		LuaValue value = value(index);
		return value != null && value.isnumber();
	}

	public boolean isString(int index) {
		LuaValue value = value(index);
		return value != null && value.isstring();
	}

	public boolean isTable(int index) {
		LuaValue value = value(index);
		return value != null && value.istable();
	}

	public boolean toBoolean(int index) {
		LuaValue value = value(index);
		return value != null && value.toboolean();
	}

	public String toString(int index) {
		LuaValue value = value(index);
		return value != null && value.isstring() ? value.tojstring() : null;
	}

	// -- Argument checks

	private LuaRuntimeException argumentError(int index, String expected) {
		LuaType type = type(index);
		return new LuaRuntimeException("bad argument #" + index + " (" + expected + " expected, got "
				+ (type == null ? "no value" : type.name().toLowerCase()) + ")");
	}

	public void checkType(int index, LuaType type) {
		if (type(index) != type) {
			throw argumentError(index, type.name().toLowerCase());
		}
	}

	public String checkString(int index) {
		if (!isString(index)) {
			throw argumentError(index, "string");
		}
		return toString(index);
	}

	public byte[] checkBytes(int index) {
		if (!isString(index)) {
			throw argumentError(index, "string");
		}
		LuaString string = value(index).checkstring();
		byte[] bytes = new byte[string.length()];
		string.copyInto(0, bytes, 0, bytes.length);
		return bytes;
	}

	public double checkNumber(int index) {
		if (!isNumber(index)) {
			throw argumentError(index, "number");
		}
		return value(index).todouble();
	}

	public int checkInteger(int index) {
		return (int) checkNumber(index);
	}

	public boolean checkBoolean(int index) {
		checkType(index, LuaType.BOOLEAN);
		return toBoolean(index);
	}

	public <T> T checkJavaObject(int index, Class<T> type) {
		try {
			return converter.convertLuaValue(this, index, type);
		} catch (LuaRuntimeException e) {
			throw argumentError(index, type.getSimpleName());
		}
	}

	// -- Tables

	public void getGlobal(String name) {
		push(globals.get(name));
	}

	public void getField(int index, String key) {
		push(checkValue(index).get(key));
	}

	public void setField(int index, String key) {
		LuaValue table = checkValue(index);
		table.set(key, popValue());
	}

	public void rawGet(int index, int key) {
		push(checkValue(index).rawget(key));
	}

	public void rawSet(int index, int key) {
		LuaValue table = checkValue(index);
		table.rawset(key, popValue());
	}

	public boolean next(int index) {
		LuaValue table = checkValue(index);
		Varargs next = table.next(popValue());
		if (next.arg1().isnil()) {
			return false;
		}
		push(next.arg1());
		push(next.arg(2));
		return true;
	}

	/**
	 * References come from one counter shared by every table and are never reused after unref,
	 * unlike luaL_ref, which numbers per table and hands freed references out again.
	 */
	public int ref(int index) {
		LuaValue table = checkValue(index);
		LuaValue value = popValue();
		if (value.isnil()) {
			return -1;
		}
		int reference = nextReference++;
		table.rawset(reference, value);
		return reference;
	}

	public void unref(int index, int reference) {
		checkValue(index).rawset(reference, LuaValue.NIL);
	}

	// -- Functions

	public void call(int argCount, int returnCount) {
		int position = stack.size() - argCount - 1;
		if (position < base) {
			throw new LuaRuntimeException("stack underflow");
		}
		LuaValue function = stack.get(position);
		LuaValue[] args = stack.subList(position + 1, stack.size()).toArray(new LuaValue[argCount]);
		setTop(position - stack.size() - 1);
		Varargs results;
		try {
			results = function.invoke(LuaValue.varargsOf(args));
		} catch (LuaError e) {
			throw new LuaRuntimeException(e.getMessage());
		}
		int count = returnCount < 0 ? results.narg() : returnCount;
		for (int i = 1; i <= count; i++) {
			push(results.arg(i));
		}
	}

	public void register(String moduleName, NamedJavaFunction[] functions) {
		LuaValue loaded = globals.get("package").get("loaded");
		LuaValue module = loaded.get(moduleName);
		if (!module.istable()) {
			module = new LuaTable();
			loaded.set(moduleName, module);
		}
		LuaValue table = globals;
		String[] names = moduleName.split("\\.");
		for (int i = 0; i < names.length - 1; i++) {
			LuaValue inner = table.get(names[i]);
			if (!inner.istable()) {
				inner = new LuaTable();
				table.set(names[i], inner);
			}
			table = inner;
		}
		table.set(names[names.length - 1], module);
		for (NamedJavaFunction function : functions) {
			module.set(function.getName(), toFunction(function));
		}
		push(module);
	}

	private LuaValue toFunction(final JavaFunction function) {
		return new VarArgFunction() {
			@Override
			public Varargs invoke(Varargs args) {
				int callerBase = base;
				base = stack.size();
				try {
					for (int i = 1; i <= args.narg(); i++) {
						push(args.arg(i));
					}
					int count = function.invoke(LuaState.this);
					LuaValue[] results = new LuaValue[count];
					for (int i = 0; i < count; i++) {
						int position = stack.size() - count + i;
						results[i] = position >= base ? stack.get(position) : LuaValue.NIL;
					}
					return LuaValue.varargsOf(results);
				} catch (LuaError e) {
					throw e;
				} catch (LuaRuntimeException e) {
					throw new LuaError(e.getMessage());
				} catch (RuntimeException e) {
					throw new LuaError(e.toString());
				} finally {
					setTop(0);
					base = callerBase;
				}
			}
		};
	}

	// -- Java objects

	public LuaValueProxy getProxy(int index) {
		final LuaValue value = checkValue(index);
		return new LuaValueProxy() {
			@Override
			public LuaState getLuaState() {
				return LuaState.this;
			}

			@Override
			public void pushValue() {
				push(value);
			}

			@Override
			public void pushValue(LuaState luaState) {
				luaState.push(value);
			}
		};
	}

	public Converter getConverter() {
		return converter;
	}

	public void setConverter(Converter converter) {
		this.converter = converter;
	}

	/** Calls obj:name(...) on a Java object: the first public method of that name that takes the arguments. */
	private class JavaMethod implements JavaFunction {
		private final String name;

		JavaMethod(String name) {
			this.name = name;
		}

		@Override
		public int invoke(LuaState L) {
			Object object = checkJavaObject(1, Object.class);
			// The first method whose name and arity match and whose arguments all convert is
			// called, following getMethods order; JNLua instead picks the closest overload and
			// reports ambiguous calls.
			for (Method method : object.getClass().getMethods()) {
				Class<?>[] types = method.getParameterTypes();
				if (!method.getName().equals(name) || types.length != getTop() - 1) {
					continue;
				}
				Object[] args = new Object[types.length];
				try {
					for (int i = 0; i < types.length; i++) {
						args[i] = converter.convertLuaValue(L, i + 2, types[i]);
					}
				} catch (LuaRuntimeException e) {
					continue;
				}
				try {
					method.setAccessible(true);
					Object result = method.invoke(object, args);
					if (method.getReturnType() == void.class) {
						return 0;
					}
					pushJavaObject(result);
					return 1;
				} catch (InvocationTargetException e) {
					throw new LuaRuntimeException(e.getCause().toString());
				} catch (IllegalAccessException e) {
					throw new LuaRuntimeException(e.toString());
				}
			}
			throw new LuaRuntimeException("no method " + name + " of " + object.getClass().getName() + " takes these arguments");
		}
	}

	private class DefaultConverter implements Converter {
		@Override
		@SuppressWarnings("unchecked")
		public <T> T convertLuaValue(LuaState luaState, int index, Class<T> formalType) {
			LuaValue value = checkValue(index);
			Object result;
			if (formalType == LuaValueProxy.class) {
				result = getProxy(index);
			} else if (value.isuserdata() && formalType.isInstance(value.touserdata())) {
				result = value.touserdata();
			} else if (value.isnil() && !formalType.isPrimitive()) {
				result = null;
			} else if (value.isboolean() && (formalType == boolean.class || formalType.isAssignableFrom(Boolean.class))) {
				result = value.toboolean();
			} else if (value.type() == LuaValue.TNUMBER && (formalType == Object.class || formalType == Number.class)) {
				result = value.todouble();
			} else if (value.isstring() && formalType.isAssignableFrom(String.class)) {
				result = value.tojstring();
			} else if (value.isstring() && formalType == byte[].class) {
				result = luaState.checkBytes(index);
			} else if (value.isnumber() && (formalType == double.class || formalType == Double.class)) {
				result = value.todouble();
			} else if (value.isnumber() && (formalType == float.class || formalType == Float.class)) {
				result = (float) value.todouble();
			} else if (value.isnumber() && (formalType == int.class || formalType == Integer.class)) {
				result = (int) value.todouble();
			} else if (value.isnumber() && (formalType == long.class || formalType == Long.class)) {
				result = (long) value.todouble();
			} else {
				// Tables convert only to LuaValueProxy, and numbers only to the double, float, int
				// and long types, Number and Object. JNLua's DefaultConverter also gives Map and
				// List views of tables and handles other numeric types.
				throw new LuaRuntimeException("cannot convert " + value.typename() + " to " + formalType.getName());
			}
			return (T) result;
		}

		@Override
		public void convertJavaObject(LuaState luaState, Object object) {
			if (object == null) {
				luaState.pushNil();
			} else if (object instanceof Boolean) {
				luaState.pushBoolean((Boolean) object);
			} else if (object instanceof Number) {
				luaState.pushNumber(((Number) object).doubleValue());
			} else if (object instanceof String || object instanceof Character) {
				luaState.pushString(object.toString());
			} else if (object instanceof byte[]) {
				luaState.pushBytes((byte[]) object);
			} else if (object instanceof LuaValueProxy) {
				((LuaValueProxy) object).pushValue(luaState);
			} else if (object instanceof JavaFunction) {
				luaState.push(toFunction((JavaFunction) object));
			} else {
				luaState.push(new LuaUserdata(object, javaObjectMetatable));
			}
		}
	}
}
