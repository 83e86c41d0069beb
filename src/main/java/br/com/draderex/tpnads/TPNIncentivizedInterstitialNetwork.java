package br.com.draderex.tpnads;

/**
 * Rewarded interstitial operations, called from Lua without arguments.
 */
public interface TPNIncentivizedInterstitialNetwork {
	boolean hasIncentivizedInterstitialReady();
	void cacheIncentivizedInterstitial();
	void showIncentivizedInterstitial();
}
