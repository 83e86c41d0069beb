package br.com.draderex.tpnlibrary;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

/** A Lua function of the given name that keeps the callback it is given, to be called later. */
public final class CallbackFunction implements NamedJavaFunction {
	private final String name;
	private final LuaReference callback = new LuaReference();

	public CallbackFunction(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public int invoke(LuaState L) {
		L.setTop(1);
		L.checkType(1, LuaType.FUNCTION);
		callback.discard();
		callback.save(L);
		return 0;
	}

	/** Calls the kept callback, if any, with the given values. */
	public void callFunction(TPNRuntime runtime, Object... args) {
		if (callback.valid()) {
			LuaState L = runtime.getLuaState();
			callback.get(L);
			for (Object arg : args) {
				L.pushJavaObject(arg);
			}
			L.call(args.length, 0);
		}
	}

	public void discard() {
		callback.discard();
	}
}
