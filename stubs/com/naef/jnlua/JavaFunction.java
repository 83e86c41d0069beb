// Stand-in for JNLua's com.naef.jnlua.JavaFunction (JNLua is not served here): a Java function callable from Lua.
package com.naef.jnlua;

public interface JavaFunction {
	int invoke(LuaState luaState);
}
