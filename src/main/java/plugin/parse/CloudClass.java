package plugin.parse;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class CloudClass implements PluginClass {
   public CloudClass(TaskDispatcher taskDispatcher) {
   }

   @Override
   public void PushClass(LuaState L) {
      L.register("plugin.parse.Cloud", new NamedJavaFunction[] { });
   }

   @Override
   public String getName() {
      return "Cloud";
   }
}
