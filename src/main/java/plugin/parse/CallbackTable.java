/*
 * Keeps a Lua table of callbacks in the Lua registry so Java code can later call its success or
 * error function. The factory methods turn a table on the stack, in a field or behind a proxy into
 * a registry reference, with 0 meaning none. Each call queues a runtime task that fetches the
 * table, releases the reference and calls the named function.
 */
package plugin.parse;

import br.com.draderex.tpnlibrary.TPNRuntime;
import br.com.draderex.tpnlibrary.TPNRuntimeTask;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaValueProxy;
import com.parse.ParseException;

public class CallbackTable implements CustomLuaValue {
   /**
    * 0 means no table is held; the task in callField resets it to 0 after releasing the reference,
    * so later calls do nothing.
    */
   private int tableReference;

   public CallbackTable(int tableReference) {
      this.tableReference = tableReference;
   }

   /**
    * ref pops the value it stores, so a copy is pushed first and the value at index stays in
    * place; any non-table value, nil included, gives an invalid instance.
    */
   static CallbackTable createFromStack(LuaState L, int index) {
      CallbackTable table;
      if (L.isTable(index)) {
         L.pushValue(index);
         table = new CallbackTable(L.ref(LuaState.REGISTRYINDEX));
      }
      else
         table = new CallbackTable(0);
      return table;
   }

   static CallbackTable createFromField(LuaState L, int index, String field) {
      L.getField(index, field);
      CallbackTable result = createFromStack(L, -1);
      L.pop(1);
      return result;
   }

   static CallbackTable createFromProxy(LuaValueProxy proxy) {
      CallbackTable result = null;
      if (proxy != null) {
         proxy.pushValue();
         result = createFromStack(proxy.getLuaState(), -1);
         proxy.getLuaState().pop(1);
      }
      if (result == null)
         result = new CallbackTable(0);
      return result;
   }

   @Override
   public void pushTo(LuaState L) {
      if (isValid())
         L.rawGet(LuaState.REGISTRYINDEX, tableReference);
      else
         L.pushNil();
   }

   /**
    * Written as java.lang.Object because this package has its own Object class, which the short
    * name would mean here; the arguments are pushed above the function and its results are
    * discarded.
    */
   private void callFunction(LuaState L, java.lang.Object[] arguments) {
      for (int i=0;i<arguments.length;i++)
         L.pushJavaObject(arguments[i]);
      L.call(arguments.length, 0);
   }

   private void callField(final String field, TaskDispatcher taskDispatcher, final java.lang.Object[] arguments) {
      taskDispatcher.dispatchTask(new TPNRuntimeTask() {
         @Override
         public void executeUsing(TPNRuntime runtime) {
            LuaState L = runtime.getLuaState();
            // The callback table is used only once, so its reference is released here
            L.rawGet(LuaState.REGISTRYINDEX, tableReference);
            L.unref(LuaState.REGISTRYINDEX, tableReference);
            tableReference = 0;
            L.getField(-1, field);
            if (!L.isNil(-1))
               callFunction(L, arguments);
            else
               L.pop(1);
            L.pop(1);
         }
      });
   }

   public void callSuccessCallback(TaskDispatcher taskDispatcher, java.lang.Object ... arguments) {
      if (isValid())
         callField("success", taskDispatcher, arguments);
   }

   public void callErrorCallback(TaskDispatcher taskDispatcher, java.lang.Object ... arguments) {
      if (isValid())
         callField("error", taskDispatcher, arguments);
   }

   public void callCallback(TaskDispatcher taskDispatcher, ParseException e, java.lang.Object ... parameters) {
      if (e == null)
         callSuccessCallback(taskDispatcher, parameters);
      else {
         // For an error, the exception goes first: parameters (a, b) become (e, a, b), three
         // arguments for the error function.
         java.lang.Object[] arguments = new java.lang.Object[parameters.length + 1];
         arguments[0] = e;
         System.arraycopy(parameters, 0, arguments, 1, parameters.length);
         callErrorCallback(taskDispatcher, arguments);
      }
   }

   public boolean isValid() {
      return tableReference != 0;
   }
}
