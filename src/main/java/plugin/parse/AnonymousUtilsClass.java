package plugin.parse;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class AnonymousUtilsClass implements PluginClass {
   public AnonymousUtilsClass(TaskDispatcher taskDispatcher) {
   }

   @Override
   public void PushClass(LuaState L) {
      L.register("plugin.parse.AnonymousUtils", new NamedJavaFunction[] { });
   }

   @Override
   public String getName() {
      return "AnonymousUtils";
   }
}
