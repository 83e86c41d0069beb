/*
 * Wraps a byte array so pushTo can place it on a Lua stack as a single string value.
 */
package plugin.parse;

import com.naef.jnlua.LuaState;

public class ByteArray implements CustomLuaValue {
   private byte[] array;
   
   public ByteArray(byte[] array)
   {
      this.array = array;
   }
   
   @Override
   public void pushTo(LuaState L) {
      L.pushBytes(array);
   }
}
