/*
 * Adapts an interstitial ad SDK to the TPN ad framework, while the banner calls only log a
 * message. init reads appId and placementId, then starts the SDK on the UI thread and builds the
 * interstitial with this object as its listener. cacheInterstitial loads that interstitial, and
 * the listener callbacks set interstitialReady and pass load and close results to
 * interstitialWrapper. showInterstitial shows the ad only when it exists and is ready; otherwise
 * it reports a close straight away.
 */
package plugin.tpninmobi;

import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

import br.com.draderex.tpnads.BannerWrapper;
import br.com.draderex.tpnads.InterstitialWrapper;
import br.com.draderex.tpnads.TPNAdNetwork;
import br.com.draderex.tpnads.TPNBannerNetwork;
import br.com.draderex.tpnads.TPNInterstitialNetwork;
import br.com.draderex.tpnlibrary.TPNEnvironment;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;
import com.naef.jnlua.LuaState;

import java.util.Map;

public class LuaLoader extends TPNAdNetwork implements TPNBannerNetwork, TPNInterstitialNetwork,
	InMobiInterstitial.InterstitialAdListener2 {
	private BannerWrapper bannerWrapper;
	private InterstitialWrapper interstitialWrapper;

	/**
	 * Placement used when init builds the interstitial on the UI thread.
	 */
	private long placementId;

	// Interstitial
	private InMobiInterstitial interstitial;
	/**
	 * Only onAdLoadSucceeded sets this; a load failure, a display failure and a dismissal all
	 * clear it. After each shown ad, cacheInterstitial must run again before the ad counts as
	 * ready.
	 */
	private boolean interstitialReady = false;

	// Banner
	private RelativeLayout bannerLayout;
	private boolean autorefreshEnabled;

	@Override public void showBanner(final LuaState L) {
		Log.i("TP-InMobi", "showBanner function not yet implemented");
	}

	@Override public void hideBanner() {
		Log.i("TP-InMobi", "hideBanner function not yet implemented");
	}

	@Override public void setAutorefresh(boolean value) {
		Log.i("TP-InMobi", "setAutorefresh function not yet implemented");
	}

	@Override public void showInterstitial(String screen)	{
		// show() is posted to the UI thread. With no ready ad the wrapper gets a close instead, so
		// a caller sees the same end event either way.
		if (interstitial != null && interstitialReady) {
			TPNEnvironment.getActivity().runOnUiThread(new Runnable() {
				public void run() {
					interstitial.show();
				}
			});
		} else {
			interstitialWrapper.notifyInterstitialClosed();
		}
	}

	@Override public void cacheInterstitial(String screen)	{
		// interstitial stays null until the runnable posted by init has run, and stays null for
		// good if appId was missing. In that case a failed load is reported at once.
		if (interstitial != null) {
			interstitial.load();
		} else {
			interstitialWrapper.notifyInterstitialLoaded(false);
		}
	}

	@Override public boolean hasInterstitialReady(String screen) {
		return interstitial != null && interstitialReady;
	}

	/* InMobiInterstitial.InterstitialAdListener2 Interface */
	@Override public void onAdReceived(final InMobiInterstitial ad) {
	}

	@Override public void onAdLoadFailed(final InMobiInterstitial ad, final InMobiAdRequestStatus status) {
		final String msg = "Failed to load interstitial";
		Log.e("TP-Inmobi", msg + ": " + status);
		interstitialWrapper.notifyInterstitialLoaded(false, null);
		interstitialReady = false;
	}

	@Override public void onAdLoadSucceeded(final InMobiInterstitial ad) {
		interstitialWrapper.notifyInterstitialLoaded(true, null);
		interstitialReady = true;
	}

	@Override public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
	}

	@Override public void onAdWillDisplay(final InMobiInterstitial ad) {
	}

	@Override public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
		final String msg = "Failed to display interstitial";
		Log.e("TP-Inmobi", msg);
		interstitialWrapper.notifyInterstitialClosed();
		interstitialReady = false;
	}

	@Override public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
		interstitialWrapper.notifyInterstitialClosed();
		interstitialReady = false;
	}

	@Override public void onAdInteraction(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
	}

	@Override public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
	}

	@Override public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
	}

	/* Base TPNAdNetwork Interface */
	@Override
	protected void init(Bundle options) {
		final String appId = options.getString("appId");

		// Long.parseLong throws NumberFormatException on a null or non-numeric string, so init
		// stops here before appId is ever checked.
		placementId = Long.parseLong(options.getString("placementId"));

		// With no appId the SDK is never started and interstitial stays null, so every later cache
		// reports failure and every show reports a close.
		if (appId != null) {
			final LuaLoader instance = this;
			TPNEnvironment.getActivity().runOnUiThread(new Runnable() {
				public void run() {
					InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
					InMobiSdk.init(TPNEnvironment.getActivity(), appId);

					interstitial = new InMobiInterstitial(TPNEnvironment.getActivity(), placementId, instance);
				}
			});
		}
	}

	@Override
	protected void addWrappers() {
		// Assigning inside add keeps each typed field pointing at the same wrapper that the base
		// class registers, which the callbacks above notify.
		wrappers.add(bannerWrapper = new BannerWrapper(this));
		wrappers.add(interstitialWrapper = new InterstitialWrapper(this));
	}
}
