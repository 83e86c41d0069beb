package br.com.draderex.tpnlibrary;

/** Work to be done on the thread that owns the Lua state; see TPNEnvironment.dispatchTask. */
public interface TPNRuntimeTask {
	void executeUsing(TPNRuntime runtime);
}
