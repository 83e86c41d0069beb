package br.com.draderex.tpnads;

/**
 * screen is null when Lua passes no screen name.
 */
public interface TPNInterstitialNetwork {
	boolean hasInterstitialReady(String screen);
	void cacheInterstitial(String screen);
	void showInterstitial(String screen);
}
