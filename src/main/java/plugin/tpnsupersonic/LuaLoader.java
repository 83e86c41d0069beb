/*
 * Adapts the IronSource mediation SDK to the TPN ad-network interfaces, with one interstitial and
 * one rewarded-video placement. init reads userId and appKey from the module bundle, sets the two
 * listener fields on the SDK and starts it, and addWrappers creates the wrappers those listeners
 * report to. Show, cache and readiness calls go straight to the SDK, while results come back later
 * through the listeners, which turn SDK events into wrapper notifications. The hasReward flag is
 * shared between showIncentivizedInterstitial and the rewarded listener so each rewarded show
 * yields a single close notification.
 */
package plugin.tpnsupersonic;

import android.os.Bundle;
import android.util.Log;

import br.com.draderex.tpnads.IncentivizedInterstitialWrapper;
import br.com.draderex.tpnads.InterstitialWrapper;
import br.com.draderex.tpnads.TPNAdNetwork;
import br.com.draderex.tpnads.TPNIncentivizedInterstitialNetwork;
import br.com.draderex.tpnads.TPNInterstitialNetwork;
import br.com.draderex.tpnlibrary.TPNEnvironment;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

/** Interstitial and rewarded video ad network backed by IronSource (Supersonic). */
public class LuaLoader extends TPNAdNetwork implements TPNInterstitialNetwork, TPNIncentivizedInterstitialNetwork {

	private InterstitialWrapper interstitialWrapper;
	private IncentivizedInterstitialWrapper incentivizedInterstitialWrapper;
	
	private IronSource mMediationAgent;
	private String mUserId;
	private String mAppKey;

	/**
	 * Set when the reward callback arrives for the current show and cleared before each rewarded
	 * show, so onRewardedVideoAdClosed can tell whether notifyClosed was already sent.
	 */
	private boolean hasReward = false;
	
	RewardedVideoListener mRewardedVideoListener = new RewardedVideoListener() {

		@Override
		public void onRewardedVideoAdStarted() {
		}
		
		@Override
		public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
			incentivizedInterstitialWrapper.notifyFailed();
		}

		@Override
		public void onRewardedVideoAdRewarded(Placement placement) {
			// The reward itself counts as the successful close; the flag set on the next line
			// suppresses the second close from onRewardedVideoAdClosed.
			incentivizedInterstitialWrapper.notifyClosed(true);

			hasReward = true;
		}
		
		@Override
		public void onRewardedVideoAvailabilityChanged(boolean available) {
			// Availability is pushed by the SDK through this callback, which is why
			// cacheIncentivizedInterstitial has nothing to do.
			incentivizedInterstitialWrapper.notifyAvailabilityChanged(available);
		}
		
		@Override
		public void onRewardedVideoAdClosed() {
			// Example: the user closes the video early, no reward callback came, hasReward is
			// still false, so the wrapper hears notifyClosed(false).
			if (!hasReward) {
				incentivizedInterstitialWrapper.notifyClosed(false);
			}
		}
		
		@Override
		public void onRewardedVideoAdOpened() {

		}

		@Override
		public void onRewardedVideoAdEnded() {

		}
	};
	
	InterstitialListener mInterstitialListener = new InterstitialListener() {

		@Override
        public void onInterstitialAdReady() {
			interstitialWrapper.notifyInterstitialLoaded(true);
		}
        
		@Override
        public void onInterstitialAdLoadFailed(IronSourceError error) {
			// A failed load is reported as a not-loaded result, the same call as a successful load
			// but with false.
			interstitialWrapper.notifyInterstitialLoaded(false);
		}
		
		@Override
        public void onInterstitialAdOpened() {
		}

		@Override
        public void onInterstitialAdClosed() {
			interstitialWrapper.notifyInterstitialClosed();
		}
		
		@Override
        public void onInterstitialAdShowSucceeded() {
		}
        
		@Override
        public void onInterstitialAdShowFailed(IronSourceError error) {
			// A failed show is reported as a close, so the wrapper sees the same event as after a
			// normal close.
			interstitialWrapper.notifyInterstitialClosed();
		}

		@Override
        public void onInterstitialAdClicked() {
			interstitialWrapper.notifyClicked();
		}
        
	};

	/** {@inheritDoc} */
	@Override
	public void cacheIncentivizedInterstitial() {}

	/** {@inheritDoc} */
	@Override
	public void showIncentivizedInterstitial() {
		if (hasIncentivizedInterstitialReady()) {
			Log.d("TPSupersonic", "showIncentivizedInterstitial");
			// Cleared before showing so a reward from the previous video cannot suppress this
			// video's unrewarded close.
			hasReward = false;
			mMediationAgent.showRewardedVideo();
		}
	}

	/** {@inheritDoc} */
	@Override
	public boolean hasIncentivizedInterstitialReady() {
		Log.d("TPSupersonic", "hasIncentivizedInterstitialReady");
		return mMediationAgent.isRewardedVideoAvailable();
	}

	/** {@inheritDoc} */
	@Override
	public void showInterstitial(String screen) {
		if (hasInterstitialReady(screen)) {
			Log.d("TPSupersonic", "showInterstitial");
			IronSource.showInterstitial();
		}
	}

	/** {@inheritDoc} */
	@Override
	public void cacheInterstitial(String screen){
		// screen is ignored; the outcome arrives later through onInterstitialAdReady or
		// onInterstitialAdLoadFailed.
		IronSource.loadInterstitial();
	}
	
	/** {@inheritDoc} */
	@Override
	public boolean hasInterstitialReady(String screen) {
		Log.d("TPSupersonic", "hasInterstitialReady");
		return IronSource.isInterstitialReady();
	}

	/** Called when this library is being executed in Lua. */
	public LuaLoader() {}

	/** {@inheritDoc} */
	@Override
	protected void init(Bundle moduleParams) {
		// Bundle.getString returns null when a key is absent, and the null is passed on to the SDK
		// below.
		mUserId = moduleParams.getString("userId");				
		mAppKey = moduleParams.getString("appKey");			
		
        // Listeners are set before init, so events raised once the SDK starts already have a
        // receiver.
        IronSource.setRewardedVideoListener(mRewardedVideoListener);
        IronSource.setInterstitialListener(mInterstitialListener);
        IronSource.setUserId(mUserId);
        IronSource.init(TPNEnvironment.getActivity(), mAppKey, IronSource.AD_UNIT.OFFERWALL, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO);
        IronSource.init(TPNEnvironment.getActivity(), mAppKey);
		
		// Logs integration diagnostics for the SDK against the current activity.
		IntegrationHelper.validateIntegration(TPNEnvironment.getActivity());
	}
	
	/** {@inheritDoc} */
	@Override
	protected void addWrappers() {
		// Assigns the wrapper fields that both listeners dereference; a listener event arriving
		// before this runs would find them null.
		interstitialWrapper = new InterstitialWrapper(this);
		wrappers.add(interstitialWrapper);

		incentivizedInterstitialWrapper = new IncentivizedInterstitialWrapper(this);
		wrappers.add(incentivizedInterstitialWrapper);
	}
	
	/** {@inheritDoc} */
	@Override
	public void onResume() {
		// Base-class lifecycle handling runs first, then IronSource is told the activity resumed;
		// onPause follows the same order.
		super.onResume();
		IronSource.onResume(TPNEnvironment.getActivity());
	}
	
	/** {@inheritDoc} */
	@Override
	public void onPause() {
		super.onPause();
		IronSource.onPause(TPNEnvironment.getActivity());
	}
	
}
