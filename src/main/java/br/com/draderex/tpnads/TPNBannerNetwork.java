package br.com.draderex.tpnads;

import com.naef.jnlua.LuaState;

/**
 * Banner operations called from Lua; showBanner reads its own arguments from the state.
 */
public interface TPNBannerNetwork {
	void setAutorefresh(boolean value);
	void showBanner(LuaState L);
	void hideBanner();
}
