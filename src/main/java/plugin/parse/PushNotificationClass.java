package plugin.parse;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class PushNotificationClass implements PluginClass {
   public PushNotificationClass(TaskDispatcher taskDispatcher) {
   }

   @Override
   public void PushClass(LuaState L) {
      L.register("plugin.parse.PushNotification", new NamedJavaFunction[] { });
   }

   @Override
   public String getName() {
      return "PushNotification";
   }
}
