package plugin.parse;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class AnalyticsClass implements PluginClass {
   public AnalyticsClass(TaskDispatcher taskDispatcher) {
   }

   @Override
   public void PushClass(LuaState L) {
      L.register("plugin.parse.Analytics", new NamedJavaFunction[] { });
   }

   @Override
   public String getName() {
      return "Analytics";
   }
}
