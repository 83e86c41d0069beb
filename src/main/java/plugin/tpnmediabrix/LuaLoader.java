/*
 * Adapts a zone-based ad SDK to the TPN framework, with one zone serving plain interstitials and
 * another serving incentivized ones. init stores the app id and zone names, clears both ready
 * flags and starts the SDK with a MediaBrixEventListener. The activity lifecycle hooks pass to the
 * SDK before calling the base class. Loads and shows go to the SDK by zone, while the listener
 * callbacks, matched on zone name, set the ready flags, track whether a reward was confirmed and
 * notify the matching wrapper.
 */
package plugin.tpnmediabrix;

import android.os.Bundle;

import br.com.draderex.tpnads.IncentivizedInterstitialWrapper;
import br.com.draderex.tpnads.InterstitialWrapper;
import br.com.draderex.tpnads.TPNAdNetwork;
import br.com.draderex.tpnads.TPNIncentivizedInterstitialNetwork;
import br.com.draderex.tpnads.TPNInterstitialNetwork;
import br.com.draderex.tpnlibrary.TPNEnvironment;

import com.mediabrix.android.api.IAdEventsListener;
import com.mediabrix.android.api.MediabrixAPI;

import java.util.HashMap;

public class LuaLoader extends TPNAdNetwork implements TPNIncentivizedInterstitialNetwork, TPNInterstitialNetwork {
	private IncentivizedInterstitialWrapper incentivizedInterstitialWrapper;
	private InterstitialWrapper interstitialWrapper;
	private String appId;
	private String incentivizedZone;
	private String interstitialZone;
	/**
	 * These two flags are the only source of readiness. onAdReady sets them, and both
	 * onAdUnavailable and the start of a show clear them.
	 */
	private boolean hasIncentivized;
	private boolean hasInterstitial;
	/**
	 * A reward confirmation sets this flag; the next close outside interstitialZone reads it and
	 * resets it, so each confirmation counts for one close only.
	 */
	private boolean rewarded;

	/* Base TPNAdNetwork Interface */
	@Override protected void init(Bundle options) {
		appId = options.getString("appId");
		interstitialZone = options.getString("interstitialZone");
		incentivizedZone = options.getString("incentivizedZone");

		hasInterstitial = false;
		hasIncentivized = false;
		MediabrixAPI.getInstance().initialize(TPNEnvironment.getActivity(),
		                                      "https://mobile.mediabrix.com/v2/manifest/",
		                                      appId,
		                                      new MediaBrixEventListener());
		MediabrixAPI.getInstance().onResume(TPNEnvironment.getActivity());
	}

	@Override protected void addWrappers() {
		wrappers.add(interstitialWrapper = new InterstitialWrapper(this));
		wrappers.add(incentivizedInterstitialWrapper = new IncentivizedInterstitialWrapper(this));
	}

	@Override public void onResume() {
		MediabrixAPI.getInstance().onResume(TPNEnvironment.getActivity());
		super.onResume();
	}

	@Override public void onPause() {
		MediabrixAPI.getInstance().onPause(TPNEnvironment.getActivity());
		super.onPause();
	}

	@Override public void onDestroy() {
		MediabrixAPI.getInstance().onDestroy(TPNEnvironment.getActivity());
		super.onDestroy();
	}

	/* TPNIncentivizedInterstitialNetwork Interface */
	@Override public void cacheIncentivizedInterstitial() {
		final HashMap<String, String> vars = new HashMap<String, String>();
		MediabrixAPI.getInstance().load(TPNEnvironment.getActivity(), incentivizedZone, vars);
	}

	@Override public void showIncentivizedInterstitial() {
		if (hasIncentivizedInterstitialReady()) {
			MediabrixAPI.getInstance().show(TPNEnvironment.getActivity(), incentivizedZone);
			// Unlike showInterstitial, this call is not posted to the UI thread. The flag clears
			// as soon as show is issued, so a second call before the next onAdReady does nothing.
			hasIncentivized = false;
		}
	}

	@Override public boolean hasIncentivizedInterstitialReady() {
		return hasIncentivized;
	}

	/* TPNInterstitialNetwork Interface */
	@Override public void cacheInterstitial(String screen) {
		TPNEnvironment.runOnUiThread(new Runnable() {
			@Override public void run() {
				final HashMap<String, String> vars = new HashMap<String, String>();
				MediabrixAPI.getInstance().load(TPNEnvironment.getActivity(), interstitialZone, vars);
			}
		});
	}

	@Override public void showInterstitial(String screen) {
		if (hasInterstitialReady(screen)) {
			TPNEnvironment.runOnUiThread(new Runnable() {
				@Override public void run() {
					MediabrixAPI.getInstance().show(TPNEnvironment.getActivity(), interstitialZone);
					// The flag is cleared only when the runnable runs, so a readiness check made
					// between posting and running still returns true.
					hasInterstitial = false;
				}
			});
		}
	}

	@Override public boolean hasInterstitialReady(String screen) {
		return hasInterstitial;
	}

	private class MediaBrixEventListener implements IAdEventsListener {
		@Override public void onAdRewardConfirmation(String zone) {
			rewarded = true;
		}
	
		@Override public void onAdClosed(String zone) {
			// Any zone other than interstitialZone is handled as the incentivized zone, including
			// names matching neither configured zone.
			if (zone.equals(interstitialZone)) {
				interstitialWrapper.notifyInterstitialClosed();
			} else {
				// For example, a confirmation followed by a close reports notifyClosed(true) and
				// resets the flag, so a later close with no confirmation reports false.
				incentivizedInterstitialWrapper.notifyClosed(rewarded);
				rewarded = false;
			}
		}
	
		@Override public void onAdReady(String zone) {
			if (zone.equals(interstitialZone)) {
				interstitialWrapper.notifyInterstitialLoaded(true);
				hasInterstitial = true;
			} else {
				// Each readiness callback both notifies its wrapper and sets the flag that the
				// matching show method checks, so a show only works after this point.
				incentivizedInterstitialWrapper.notifyLoaded(true);
				hasIncentivized = true;
			}
		}
	
		@Override public void onAdUnavailable(String zone) {
			if (zone.equals(interstitialZone)) {
				interstitialWrapper.notifyInterstitialInvalidated();
				hasInterstitial = false;
			} else {
				incentivizedInterstitialWrapper.notifyInvalidated();
				hasIncentivized = false;
			}
		}

		@Override public void onStarted(String zone) {
		}
	
		@Override public void onAdShown(String zone) {
		}

		@Override public void onAdClicked(String zone) {
			if (zone.equals(interstitialZone)) {
				interstitialWrapper.notifyClicked();
			} else {
				incentivizedInterstitialWrapper.notifyClicked();
			}
		}
	};
}
