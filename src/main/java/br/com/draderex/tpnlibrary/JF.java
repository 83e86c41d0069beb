package br.com.draderex.tpnlibrary;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/** Gives a JavaFunction the name it is registered under. */
public final class JF implements NamedJavaFunction {
	private final String name;
	private final JavaFunction function;

	public JF(String name, JavaFunction function) {
		this.name = name;
		this.function = function;
	}

	public String getName() {
		return name;
	}

	public int invoke(LuaState L) {
		return function.invoke(L);
	}
}
