package plugin.parse;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class ACLClass implements PluginClass {
   public ACLClass(TaskDispatcher taskDispatcher) {
   }

   @Override
   public void PushClass(LuaState L) {
      L.register("plugin.parse.ACL", new NamedJavaFunction[] { });
   }

   @Override
   public String getName() {
      return "ACL";
   }
}
