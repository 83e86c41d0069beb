package br.com.draderex.tpnads;

/**
 * Both operations are called from Lua without arguments.
 */
public interface TPNMoreGamesNetwork {
	void enableMoreGamesCache();
	void showMoreGames();
}
