package br.com.draderex.tpnads;

import com.naef.jnlua.NamedJavaFunction;

import java.util.ArrayList;

/**
 * Each wrapper adds its Lua functions and later releases their references.
 */
public interface WrapperBase {
	public void addFunctions(ArrayList<NamedJavaFunction> functions);

	public void discardReferences();
}
