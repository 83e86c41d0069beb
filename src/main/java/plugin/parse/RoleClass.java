package plugin.parse;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class RoleClass implements PluginClass {
   public RoleClass(TaskDispatcher taskDispatcher) {
   }

   @Override
   public void PushClass(LuaState L) {
      L.register("plugin.parse.Role", new NamedJavaFunction[] { });
   }

   @Override
   public String getName() {
      return "Role";
   }
}
