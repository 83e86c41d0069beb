// Stand-in for JNLua's com.naef.jnlua.LuaType: the Lua value types, in the order of their type codes.
package com.naef.jnlua;

public enum LuaType {
	NIL, BOOLEAN, LIGHTUSERDATA, NUMBER, STRING, TABLE, FUNCTION, USERDATA, THREAD
}
