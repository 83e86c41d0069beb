/*
 * Exposes a Lua function new(name, bytes) that builds a ParseFile from a string and a byte string
 * and returns it to Lua as a Java object.
 */
package plugin.parse;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.parse.ParseFile;

public class FileClass implements PluginClass {
   private class NewFunction implements NamedJavaFunction {
      @Override
      public int invoke(LuaState L) {
         L.pushJavaObject(new ParseFile(L.checkString(1), L.checkBytes(2)));
         return 1;
      }

      @Override
      public String getName() {
         return "new";
      }
   }

   public FileClass(TaskDispatcher taskDispatcher) {
   }

   @Override
   public void PushClass(LuaState L) {
      // register leaves the new table on the stack, where the loader stores it as a field of the
      // plugin table.
      L.register("plugin.parse.File", new NamedJavaFunction[] { new NewFunction() });
   }

   @Override
   public String getName() {
      return "File";
   }
}
