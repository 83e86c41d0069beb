// Stand-in for JNLua's com.naef.jnlua.LuaValueProxy: a Lua value held from Java.
package com.naef.jnlua;

public interface LuaValueProxy {
	LuaState getLuaState();

	void pushValue();

	void pushValue(LuaState luaState);
}
