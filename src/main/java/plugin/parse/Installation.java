/*
 * Adapts a ParseInstallation to the plugin's Object wrapper, keeping a typed reference for the
 * installation id, a background fetch reporting to Lua callbacks, and a device token field.
 */
package plugin.parse;

import com.naef.jnlua.LuaValueProxy;
import com.parse.ParseInstallation;

public class Installation extends plugin.parse.Object {
   protected ParseInstallation parseInstallation;

   public Installation(TaskDispatcher taskDispatcher, ParseInstallation parseInstallation) {
      super(taskDispatcher, parseInstallation);

      this.parseInstallation = parseInstallation;
   }

   public String getInstallationId() {
      return parseInstallation.getInstallationId();
   }

   @Override
   public void fetch(LuaValueProxy options) {
      CallbackTable callbacks = CallbackTable.createFromProxy(options);
      // Missing options give an empty CallbackTable, so the fetch runs without notifying Lua.
      parseInstallation.fetchInBackground(Util.createGetCallback(taskDispatcher, callbacks));
   }

   public void setFirebaseDeviceToken( String token){
      this.parseInstallation.put("firebaseDeviceToken", token);
   }
}
