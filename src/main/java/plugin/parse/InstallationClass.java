package plugin.parse;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.parse.ParseInstallation;

public class InstallationClass implements PluginClass {
   private class GetCurrentInstallationFunction implements NamedJavaFunction {
      @Override
      public int invoke(LuaState L) {
         L.pushJavaObject(new Installation(taskDispatcher, ParseInstallation.getCurrentInstallation()));
         return 1;
      }

      @Override
      public String getName() {
         return "getCurrentInstallation";
      }
   }

   private TaskDispatcher taskDispatcher;

   public InstallationClass(TaskDispatcher taskDispatcher) {
      this.taskDispatcher = taskDispatcher;
   }

   @Override
   public void PushClass(LuaState L) {
      L.register("plugin.parse.Installation", new NamedJavaFunction[] { new GetCurrentInstallationFunction() });
   }

   @Override
   public String getName() {
      return "Installation";
   }
}
