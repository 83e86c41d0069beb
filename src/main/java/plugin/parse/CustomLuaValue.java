package plugin.parse;

import com.naef.jnlua.LuaState;

public interface CustomLuaValue {
   public void pushTo(LuaState L);
}
