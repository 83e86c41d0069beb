package plugin.parse;

import com.naef.jnlua.Converter;
import com.naef.jnlua.LuaState;
import com.parse.ParseInstallation;

public class CustomConverter implements Converter {
   private TaskDispatcher taskDispatcher;
   private Converter converter;

   public CustomConverter(TaskDispatcher taskDispatcher, Converter converter) {
      this.taskDispatcher = taskDispatcher;
      this.converter = converter;
   }

   @Override
   public <T> T convertLuaValue(LuaState L, int index, Class<T> formalType) {
      return converter.convertLuaValue(L, index, formalType);
   }

   @Override
   public void convertJavaObject(LuaState L, java.lang.Object object) {
      if (object instanceof CustomLuaValue)
         ((CustomLuaValue) object).pushTo(L);
      else if (object instanceof ParseInstallation)
         converter.convertJavaObject(L, new Installation(taskDispatcher, (ParseInstallation) object));
      else
         converter.convertJavaObject(L, object);
   }
}
