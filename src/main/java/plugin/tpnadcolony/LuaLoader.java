/*
 * Connects the AdColony SDK to the TPN ad framework as a source of plain and rewarded
 * interstitials. init reads the app and zone ids and configures AdColony on the UI thread, and
 * addWrappers creates the two wrappers that carry events back. Cache calls request an ad for a
 * zone; listener callbacks store the filled ad, set or clear a ready flag and notify the matching
 * wrapper. Show calls play the stored ad only while its flag is set.
 */
package plugin.tpnadcolony;

import android.os.Bundle;
import android.util.Log;

import br.com.draderex.tpnads.IncentivizedInterstitialWrapper;
import br.com.draderex.tpnads.InterstitialWrapper;
import br.com.draderex.tpnads.TPNAdNetwork;
import br.com.draderex.tpnads.TPNIncentivizedInterstitialNetwork;
import br.com.draderex.tpnads.TPNInterstitialNetwork;
import br.com.draderex.tpnlibrary.TPNEnvironment;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;

public class LuaLoader
		extends TPNAdNetwork
		implements TPNInterstitialNetwork, TPNIncentivizedInterstitialNetwork {
	private AdColonyInterstitial ad;
	private AdColonyInterstitial rwAd;
	private AdColonyReward rwAdObj;

	private String appId;
	private String interstitialZoneID;
	private String rewardedZoneID;

	private InterstitialWrapper interstitialWrapper;
	private IncentivizedInterstitialWrapper incentivizedInterstitialWrapper;

	/**
	 * Ready flags: set when a request is filled and cleared when that ad closes or expires; the
	 * has...Ready methods return them.
	 */
	private boolean hasAd = false;
	private boolean hasRwAd = false;

	@Override
	public void onCreate() {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void cacheIncentivizedInterstitial() {
		// The reward listener is set on AdColony as a whole, not per request, and is replaced on
		// each cache call.
		AdColony.setRewardListener(new LuaLoader.IncentivisedInterstitialListener());
		AdColony.requestInterstitial(rewardedZoneID, new LuaLoader.RewardListener());
	}

	@Override
	public void showIncentivizedInterstitial() {
		// Unlike showInterstitial, nothing is sent to the wrapper when no rewarded ad is ready.
		if (hasIncentivizedInterstitialReady()) {
			rwAd.show();
		}
	}

	@Override
	public boolean hasIncentivizedInterstitialReady() {
		return hasRwAd;
	}

	@Override
	public void showInterstitial(String screen) {
		if (hasInterstitialReady(screen)) {
			ad.show();
		} else {
			// With no ad ready, the wrapper still receives a close event for this show call.
			interstitialWrapper.notifyInterstitialClosed();
		}
	}

	@Override
	public void cacheInterstitial(String screen) {
		AdColony.requestInterstitial(interstitialZoneID, new LuaLoader.InterstitialListener());
	}

	@Override
	public boolean hasInterstitialReady(String screen) {
		// screen is ignored: one cached interstitial serves every screen.
		return hasAd;
	}

	private class IncentivisedInterstitialListener implements AdColonyRewardListener {
		@Override
		public void onReward(AdColonyReward reward ) {
			// The wrapper learns that a rewarded ad closed here, with reward.success() as the
			// outcome, not from RewardListener.onClosed.
			incentivizedInterstitialWrapper.notifyClosed(reward.success());
			rwAdObj = reward;
		}
	}

	private class RewardListener extends AdColonyInterstitialListener {
		@Override
		public void onRequestFilled( AdColonyInterstitial rwAd ) {
			LuaLoader.this.rwAd = rwAd;
			hasRwAd = true;
			incentivizedInterstitialWrapper.notifyLoaded(true);
		}

		@Override
		public void onRequestNotFilled(AdColonyZone zone) {
			Log.e("AdColony", "Could not get add for zone" + zone.toString());
			incentivizedInterstitialWrapper.notifyLoaded(false);
		}

		@Override
		public void onOpened(AdColonyInterstitial ad) {

		}

		@Override
		public void onClosed(AdColonyInterstitial ad) {
			// Only the ready flag is cleared; the close reaches the wrapper through onReward.
			hasRwAd = false;
		}

		@Override
		public void onIAPEvent(AdColonyInterstitial ad, String product_id, int engagement_type) {

		}

		@Override
		public void onExpiring(AdColonyInterstitial ad) {
			// An expiring ad can no longer be shown, so the flag drops and a new cache call is
			// needed.
			hasRwAd = false;
		}

		@Override
		public void onLeftApplication(AdColonyInterstitial ad) {

		}

		@Override
		public void onClicked(AdColonyInterstitial ad) {
			incentivizedInterstitialWrapper.notifyClicked();
		}
	}

	private class InterstitialListener extends AdColonyInterstitialListener {
		@Override
		public void onRequestFilled(AdColonyInterstitial ad) {
			LuaLoader.this.ad = ad;
			hasAd = true;
			interstitialWrapper.notifyInterstitialLoaded(true);
		}

		@Override
		public void onRequestNotFilled(AdColonyZone zone) {
			Log.e("AdColony", "Could not get add for zone" + zone.toString());
			interstitialWrapper.notifyInterstitialLoaded(false);
		}

		@Override
		public void onOpened(AdColonyInterstitial ad) {

		}

		@Override
		public void onClosed(AdColonyInterstitial ad) {
			interstitialWrapper.notifyInterstitialClosed();
			hasAd = false;
		}

		@Override
		public void onIAPEvent(AdColonyInterstitial ad, String product_id, int engagement_type) {

		}

		@Override
		public void onExpiring(AdColonyInterstitial ad) {
			// Expiry clears readiness without notifying the wrapper, unlike onClosed.
			hasAd = false;
		}

		@Override
		public void onLeftApplication(AdColonyInterstitial ad) {

		}

		@Override
		public void onClicked(AdColonyInterstitial ad) {
			interstitialWrapper.notifyClicked();
		}
	}

	@Override
	protected void init(Bundle args) {
		appId = args.getString("appId");
		interstitialZoneID = args.getString("interstitialZoneID");
		rewardedZoneID = args.getString("rewardedZoneID");

		// configure runs later on the UI thread and reads the zone id fields at that time, which
		// this method sets just before posting it.
		TPNEnvironment.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AdColony.configure(TPNEnvironment.getActivity(), appId, rewardedZoneID, interstitialZoneID);
			}
		});
	}

	@Override
	protected void addWrappers() {
		// Assigning the fields here is what lets the listeners and show methods reach the
		// wrappers; before addWrappers runs they are null.
		wrappers.add(interstitialWrapper = new InterstitialWrapper(this));
		wrappers.add(incentivizedInterstitialWrapper = new IncentivizedInterstitialWrapper(this));
	}
}
