package plugin.parse;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

public class Util {
   public static <T extends ParseObject> GetCallback<T> createGetCallback(final TaskDispatcher taskDispatcher, final CallbackTable callbacks) {
      return new GetCallback<T>() {
         @Override
         public void done(T object, ParseException e) {
            callbacks.callCallback(taskDispatcher, e, object);
         }
      };
   }
}
