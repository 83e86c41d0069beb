package plugin.parse;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class QueryClass implements PluginClass {
   public QueryClass(TaskDispatcher taskDispatcher) {
   }

   @Override
   public void PushClass(LuaState L) {
      L.register("plugin.parse.Query", new NamedJavaFunction[] { });
   }

   @Override
   public String getName() {
      return "Query";
   }
}
