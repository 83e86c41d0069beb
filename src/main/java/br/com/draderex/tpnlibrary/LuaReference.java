package br.com.draderex.tpnlibrary;

import com.naef.jnlua.LuaState;

/** A Lua value kept in the registry so that Java can push it again later. */
public final class LuaReference {
	private LuaState luaState;
	private int reference;

	public static LuaReference withTop(LuaState L) {
		LuaReference result = new LuaReference();
		result.save(L);
		return result;
	}

	/** Pops the value on top of the stack and keeps it. */
	public void save(LuaState L) {
		reference = L.ref(LuaState.REGISTRYINDEX);
		luaState = L;
	}

	public boolean valid() {
		return luaState != null;
	}

	public void get(LuaState L) {
		L.rawGet(LuaState.REGISTRYINDEX, reference);
	}

	public void getAndRelease(LuaState L) {
		get(L);
		release(L);
	}

	public void release(LuaState L) {
		discard();
	}

	public void discard() {
		if (luaState != null) {
			luaState.unref(LuaState.REGISTRYINDEX, reference);
			luaState = null;
		}
	}
}
