package plugin.parse;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class FacebookUtilsClass implements PluginClass {
   public FacebookUtilsClass(TaskDispatcher taskDispatcher) {
   }

   @Override
   public void PushClass(LuaState L) {
      L.register("plugin.parse.FacebookUtils", new NamedJavaFunction[] { });
   }

   @Override
   public String getName() {
      return "FacebookUtils";
   }
}
