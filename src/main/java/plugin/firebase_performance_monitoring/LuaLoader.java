/*
 * Registers a Lua library whose single function, setCollectionEnabled, takes a boolean and turns
 * Firebase Performance data collection on or off; it returns no values to Lua.
 */
package plugin.firebase_performance_monitoring;

import br.com.draderex.tpnlibrary.JF;

import com.google.firebase.perf.FirebasePerformance;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class LuaLoader implements JavaFunction
{
	@Override
	public int invoke(LuaState L)
	{
		String libName = L.toString(1);
		NamedJavaFunction[] luaFunctions = new NamedJavaFunction[]
			{
				new JF("setCollectionEnabled", new JavaFunction() { @Override public int invoke(LuaState L) {
					return setCollectionEnabled(L);
			}	})};
		L.register(libName, luaFunctions);
		return 1;
	}

	private int setCollectionEnabled(LuaState L)
	{
		// Raises a Lua error when argument 1 is not a boolean.
		boolean enabled = L.checkBoolean(1);
		FirebasePerformance.getInstance().setPerformanceCollectionEnabled(enabled);
		return 0;
	}
}
