package plugin.parse;

import com.naef.jnlua.LuaValueProxy;
import com.parse.ParseObject;

public class Object {
   protected TaskDispatcher taskDispatcher;
   protected ParseObject parseObject;

   public Object(TaskDispatcher taskDispatcher, ParseObject parseObject) {
      this.taskDispatcher = taskDispatcher;
      this.parseObject = parseObject;
   }

   public void fetch(LuaValueProxy options) {
      CallbackTable callbacks = CallbackTable.createFromProxy(options);
      parseObject.fetchInBackground(Util.createGetCallback(taskDispatcher, callbacks));
   }
}
