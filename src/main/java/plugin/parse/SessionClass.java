package plugin.parse;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class SessionClass implements PluginClass {
   public SessionClass(TaskDispatcher taskDispatcher) {
   }

   @Override
   public void PushClass(LuaState L) {
      L.register("plugin.parse.Session", new NamedJavaFunction[] { });
   }

   @Override
   public String getName() {
      return "Session";
   }
}
