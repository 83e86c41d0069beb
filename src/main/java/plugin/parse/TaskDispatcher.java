/*
 * Lets plugin classes queue Lua runtime tasks and reach the shared Util.
 */
package plugin.parse;

import br.com.draderex.tpnlibrary.TPNRuntimeTask;

public interface TaskDispatcher {
   public void dispatchTask(TPNRuntimeTask task);
   public Util getUtil();
}
