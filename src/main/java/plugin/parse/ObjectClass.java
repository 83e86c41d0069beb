package plugin.parse;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class ObjectClass implements PluginClass {
   public ObjectClass(TaskDispatcher taskDispatcher) {
   }

   @Override
   public void PushClass(LuaState L) {
      L.register("plugin.parse.Object", new NamedJavaFunction[] { });
   }

   @Override
   public String getName() {
      return "Object";
   }
}
