package br.com.draderex.tpnlibrary;

import com.naef.jnlua.LuaState;

/** The running game as the plugins see it: its Lua state. */
public final class TPNRuntime {
	private final LuaState luaState;

	TPNRuntime(LuaState luaState) {
		this.luaState = luaState;
	}

	public LuaState getLuaState() {
		return luaState;
	}
}
