package plugin.parse;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class UserClass implements PluginClass {
   public UserClass(TaskDispatcher taskDispatcher) {
   }

   @Override
   public void PushClass(LuaState L) {
      L.register("plugin.parse.User", new NamedJavaFunction[] { });
   }

   @Override
   public String getName() {
      return "User";
   }
}
