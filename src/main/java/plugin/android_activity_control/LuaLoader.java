/*
 * Registers a Lua library, named by the first argument, whose single entry, finish, ends the
 * activity returned by TPNEnvironment.
 */
package plugin.android_activity_control;

import br.com.draderex.tpnlibrary.JF;
import br.com.draderex.tpnlibrary.TPNEnvironment;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class LuaLoader implements JavaFunction {
    @Override
    public int invoke(LuaState L) {
        // checkString raises a Lua error if the library name argument is not a string.
        L.register(L.checkString(1), new NamedJavaFunction[] { new JF("finish", new JavaFunction() {
            @Override
            public int invoke(LuaState L) {
            	TPNEnvironment.getActivity().finish();
                return 0;
            }
        })});

        // Returning 1 passes the value on top of the Lua stack back as the loader's result.
        return 1;
    }
}
