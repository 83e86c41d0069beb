// Stand-in for JNLua's com.naef.jnlua.Converter: converts values between Lua and Java.
package com.naef.jnlua;

public interface Converter {
	<T> T convertLuaValue(LuaState luaState, int index, Class<T> formalType);

	void convertJavaObject(LuaState luaState, Object object);
}
