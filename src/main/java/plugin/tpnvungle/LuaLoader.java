/*
 * Adapts the Vungle publisher SDK to the TPN interfaces, serving interstitial and incentivized ads
 * from the same playable ad. init fetches the VunglePub singleton at once but defers its init and
 * listener registration to the UI thread, and addWrappers creates the wrappers the listener
 * notifies. Cache calls only report whether an ad is playable now, and show calls play the ad,
 * marking incentivized plays through giveReward. VungleEventListener reads that flag when an ad
 * ends to pick which wrapper gets the click and close events, then clears it.
 */
package plugin.tpnvungle;

import android.os.Bundle;

import br.com.draderex.tpnads.IncentivizedInterstitialWrapper;
import br.com.draderex.tpnads.InterstitialWrapper;
import br.com.draderex.tpnads.TPNAdNetwork;
import br.com.draderex.tpnads.TPNIncentivizedInterstitialNetwork;
import br.com.draderex.tpnads.TPNInterstitialNetwork;
import br.com.draderex.tpnlibrary.TPNEnvironment;

import com.vungle.publisher.AdConfig;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

/** Interstitial and incentivized ad network backed by Vungle. */
public class LuaLoader extends TPNAdNetwork implements TPNInterstitialNetwork, TPNIncentivizedInterstitialNetwork {
	/**
	 * Assigned in init; the lifecycle and ad methods all dereference it, so init must run before
	 * them.
	 */
	private VunglePub vg;

	private InterstitialWrapper interstitialWrapper;
	private IncentivizedInterstitialWrapper incentivizedInterstitialWrapper;

	/**
	 * True only between an incentivized playAd and its onAdEnd, routing end events to the
	 * incentivized wrapper.
	 */
	private boolean giveReward = false;


	@Override
	public void onCreate() {

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onResume() {
		vg.onResume();
	}

	@Override
	public void onPause() {
		vg.onPause();
	}

	@Override
	public void onStop() {

	}

	// -------- TPNIncentivizedInterstitialNetwork --------

	/** {@inheritDoc} */
	@Override
	public void cacheIncentivizedInterstitial() {
		// There is no separate load step: the wrapper is told immediately whether an ad is
		// playable at this moment.
		incentivizedInterstitialWrapper.notifyLoaded(vg.isAdPlayable());
	}

	/** {@inheritDoc} */
	@Override
	public void showIncentivizedInterstitial() {
		if (vg.isAdPlayable()) {
			AdConfig adConfig = new AdConfig();
			adConfig.setIncentivized(true);
			// Set before playAd so the onAdEnd for this play is treated as an incentivized view.
			giveReward = true;
			vg.playAd(adConfig);
		}
	}

	/** {@inheritDoc} */
	@Override
	public boolean hasIncentivizedInterstitialReady() {
		return vg.isAdPlayable();
	}

	// -------- TPNInterstitialNetwork --------

	/** {@inheritDoc} */
	@Override
	public void showInterstitial(String screen) {
		if (vg.isAdPlayable()) {
			vg.playAd();
		} else {
			// With nothing playable the request ends at once with a close, the same outcome the
			// wrapper gets after a finished ad.
			interstitialWrapper.notifyInterstitialClosed();
		}
	}

	/** {@inheritDoc} */
	@Override
	public void cacheInterstitial(String screen) {
		interstitialWrapper.notifyInterstitialLoaded(vg.isAdPlayable());
	}


	/** {@inheritDoc} */
	@Override
	public boolean hasInterstitialReady(String screen) {
		return vg.isAdPlayable();
	}

	public LuaLoader() {
	}

	/** {@inheritDoc} */
	@Override
	protected void init(Bundle moduleParams) {
		// Declared final so the UI-thread Runnable below can capture it.
		final String appId = moduleParams.getString("appId");

		vg = VunglePub.getInstance();

		//Defer the init and event listener to the UI Thread
		TPNEnvironment.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Runs later on the UI thread, so when init returns vg is assigned but may not yet
				// be initialized or have its listener.
				vg.init(TPNEnvironment.getActivity(), appId);
				vg.setEventListeners(new VungleEventListener());
			}
		});
	}


	/** {@inheritDoc} */
	@Override
	protected void addWrappers() {
		interstitialWrapper = new InterstitialWrapper(this);
		wrappers.add(interstitialWrapper);

		incentivizedInterstitialWrapper = new IncentivizedInterstitialWrapper(this);
		wrappers.add(incentivizedInterstitialWrapper);
	}

	// ----------------------------------------------------------------------------
	//
	// EventListener
	//
	// ----------------------------------------------------------------------------

	private class VungleEventListener implements EventListener {
		@Override
		public void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked) {
			// Example: after showIncentivizedInterstitial set the flag, a full view with a
			// call-to-action tap gives the incentivized wrapper notifyClicked then
			// notifyClosed(true).
			if (giveReward) {
				if (wasCallToActionClicked)
					incentivizedInterstitialWrapper.notifyClicked();
				incentivizedInterstitialWrapper.notifyClosed(wasSuccessfulView);
			} else {
				if (wasCallToActionClicked)
					interstitialWrapper.notifyClicked();
				interstitialWrapper.notifyInterstitialClosed();
			}
			// Cleared after every ad so a later plain playAd from showInterstitial is routed to
			// the interstitial wrapper.
			giveReward = false;
			// The base-class video-ended notice is sent for both ad kinds, after the wrapper
			// events.
			notifyVideoEnded();
		}

		@Override
		public void onAdStart() {
			notifyVideoStarted();
		}

		@Override
		public void onAdUnavailable(String reason) {

		}

		@Override
		public void onAdPlayableChanged(boolean isAdPlayable) {
			// One playable state serves both ad kinds, so the incentivized wrapper hears every
			// change and, when it turns false, both wrappers are invalidated.
			incentivizedInterstitialWrapper.notifyAvailabilityChanged(isAdPlayable);

			// If Vungle is not playable anymore, fire interstitial invalidated event.
			if (!isAdPlayable) {
				interstitialWrapper.notifyInterstitialInvalidated();
				incentivizedInterstitialWrapper.notifyInvalidated();
			}
		}

		@Override
		public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) { }

	}
}
