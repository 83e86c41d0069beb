/*
 * Bridges the AppLovin SDK to the TPN ad-network base class for banners, interstitials and
 * rewarded (incentivized) interstitials. init must run before any ad call, because it stores the
 * activity, initializes the SDK and creates the incentivized object that cache and show use. Each
 * ad kind follows a cache-then-show cycle: load listeners record readiness in cachedIntersitial or
 * hasOffer and notify the matching wrapper from addWrappers, show methods consume that state, and
 * display listeners report the close. shouldGiveReward carries the reward outcome from the reward
 * listener to the close notification.
 */
package plugin.tpnapplovin;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import br.com.draderex.tpnads.BannerWrapper;
import br.com.draderex.tpnads.IncentivizedInterstitialWrapper;
import br.com.draderex.tpnads.InterstitialWrapper;
import br.com.draderex.tpnads.TPNAdNetwork;
import br.com.draderex.tpnads.TPNBannerNetwork;
import br.com.draderex.tpnads.TPNIncentivizedInterstitialNetwork;
import br.com.draderex.tpnads.TPNInterstitialNetwork;
import br.com.draderex.tpnlibrary.TPNEnvironment;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.naef.jnlua.LuaState;

import java.util.Map;

public class LuaLoader extends TPNAdNetwork implements TPNBannerNetwork,
		TPNInterstitialNetwork, TPNIncentivizedInterstitialNetwork {

	private Activity app;
	private AppLovinSdk sdk;

	private AppLovinAdView bannerView;
	private RelativeLayout bannerLayout;
	private BannerWrapper bannerWrapper;

	private InterstitialWrapper interstitialWrapper;
	private AppLovinInterstitialAdDialog interstitialDialog;
	/**
	 * Holds the last loaded interstitial; non-null means ready, and it is cleared when the shown
	 * ad is hidden.
	 */
	private AppLovinAd cachedIntersitial;

	private IncentivizedInterstitialWrapper incentivizedInterstitialWrapper;
	private AppLovinIncentivizedInterstitial incentivized;
	/**
	 * True between a successful preload and the next show attempt or failed preload.
	 */
	private boolean hasOffer = false;

	/**
	 * Reset before each rewarded show and set by AdRewardListener; its value when the ad is hidden
	 * becomes the argument to notifyClosed.
	 */
	public boolean shouldGiveReward;

	/**
	 * Handles the load result of a rewarded preload; the flag it sets is what
	 * showIncentivizedInterstitial and hasIncentivizedInterstitialReady check.
	 */
	private class IncentivizedVideoLoadListener implements AppLovinAdLoadListener {

		@Override
		public void adReceived(AppLovinAd ad) {
			hasOffer = true;
			incentivizedInterstitialWrapper.notifyLoaded(true);
		}

		@Override
		public void failedToReceiveAd(int code) {
			hasOffer = false;
			incentivizedInterstitialWrapper.notifyLoaded(false);
		}
	}

	@Override
	public void cacheIncentivizedInterstitial() {
		incentivized.preload(new IncentivizedVideoLoadListener());
	}

	@Override
	public void showIncentivizedInterstitial() {
		// Without a preloaded offer this does nothing, and no wrapper callback is sent. Both flags
		// are reset before show, so a reward or offer from an earlier cycle cannot carry over.
		if (hasOffer) {
			shouldGiveReward = false;
			hasOffer = false;
			incentivized.show(app,new AdRewardListener(), new VideoPlaybackListener(), new IncentivizedAdDisplayListener());
		}
	}

	@Override
	public boolean hasIncentivizedInterstitialReady() {
		return hasOffer;
	}

	/**
	 * Only userRewardVerified grants the reward, and every other outcome sets false. For example,
	 * verified and then hidden gives notifyClosed(true), while declined and then hidden gives
	 * notifyClosed(false).
	 */
	private class AdRewardListener implements AppLovinAdRewardListener {

		@Override
		public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
			shouldGiveReward = false;
		}

		@Override
		public void userOverQuota(AppLovinAd appLovinAd, Map map) {
			shouldGiveReward = false;
		}

		@Override
		public void userRewardRejected(AppLovinAd appLovinAd, Map map) {
			shouldGiveReward = false;
		}

		@Override
		public void userRewardVerified(AppLovinAd appLovinAd, Map map) {
			shouldGiveReward = true;
		}

		@Override
		public void validationRequestFailed(AppLovinAd appLovinAd, int code) {
			shouldGiveReward = false;
		}
	}

	private class IncentivizedAdDisplayListener implements AppLovinAdDisplayListener{
		@Override
		public void adDisplayed(AppLovinAd appLovinAd) {
		}

		@Override
		public void adHidden(AppLovinAd appLovinAd) {
			incentivizedInterstitialWrapper.notifyClosed(shouldGiveReward);
		}
	}


	@Override
	public void showInterstitial(String screenName) {
		TPNEnvironment.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Readiness means cachedIntersitial is non-null; the dialog renders that cached
				// ad, and with nothing cached the wrapper gets an immediate close.
				if (hasInterstitialReady(screenName)) {
					interstitialDialog = AppLovinInterstitialAd.create(sdk, app);
					interstitialDialog.setAdLoadListener(new InterstitialLoadListener());
					interstitialDialog.setAdDisplayListener(new InterstitialShowListener());
					interstitialDialog.setAdVideoPlaybackListener(new VideoPlaybackListener());
					interstitialDialog.showAndRender(cachedIntersitial);
				}else{
					interstitialWrapper.notifyInterstitialClosed();
				}
			}
		});
	}

	@Override
	public void cacheInterstitial(String screenName) {
		// The loaded ad is kept for showInterstitial; a failed load leaves any earlier cached ad
		// in place.
		sdk.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
			@Override
			public void adReceived(AppLovinAd appLovinAd) {
				cachedIntersitial = appLovinAd;
				interstitialWrapper.notifyInterstitialLoaded(true, null);
			}

			@Override
			public void failedToReceiveAd(int code) {
				interstitialWrapper.notifyInterstitialLoaded(false, null);
			}
		});
	}

	@Override
	public boolean hasInterstitialReady(String screenName) {
		return cachedIntersitial != null;
	}


	@Override
	public void setAutorefresh(boolean value) {
	}

	@Override
	public void showBanner(LuaState state) {
		// checkInteger is used for both positions, so x and y must be given as numbers.
		int x = state.checkInteger(1);
		int y = state.checkInteger(2);

		Activity activity = TPNEnvironment.getActivity();
		activity.runOnUiThread(new ShowBannerPoster(x, y));
	}

	@Override
	public void hideBanner() {
		TPNEnvironment.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TPNEnvironment.getActivity().getContentView().removeView(bannerLayout);
			}
		});
	}


	@Override
	protected void init(Bundle state) {
		app = TPNEnvironment.getActivity();
		AppLovinSdk.initializeSdk(app);
		sdk = AppLovinSdk.getInstance(app);
		incentivized = AppLovinIncentivizedInterstitial.create(app);
	}

	@Override
	protected void addWrappers() {
		wrappers.add(bannerWrapper = new BannerWrapper(this));
		wrappers.add(interstitialWrapper = new InterstitialWrapper(this));
		wrappers.add(incentivizedInterstitialWrapper = new IncentivizedInterstitialWrapper(this));
	}

	private class ShowBannerPoster implements Runnable {

		private int x;
		private int y;

		public ShowBannerPoster(int x, int y) {
			this.x = x;
			this.y = y;
		}

		@Override
		public void run() {
			// This already runs on the UI thread, so Activity.runOnUiThread inside hideBanner runs
			// the removal immediately and takes out the old layout before bannerLayout is
			// replaced.
			hideBanner();
			bannerView = new AppLovinAdView(AppLovinAdSize.BANNER, app);
			bannerView.setAdLoadListener(new BannerLoadListener());
			bannerView.setX(x);
			bannerView.setY(y);
			bannerLayout = new RelativeLayout(app);
			bannerLayout.addView(bannerView);
			TPNEnvironment.getActivity().getContentView().addView(bannerLayout);
			bannerView.loadNextAd();
		}
	}

	private class BannerLoadListener implements AppLovinAdLoadListener {

		@Override
		public void adReceived(AppLovinAd appLovinAd) {
			bannerWrapper.notifyBannerLoaded(true);
		}

		@Override
		public void failedToReceiveAd(int code) {
			bannerWrapper.notifyBannerLoaded(false);
		}
	}

	private class InterstitialLoadListener implements AppLovinAdLoadListener{

		@Override
		public void adReceived(AppLovinAd appLovinAd) {
			// Reports load results for the interstitial dialog itself, separately from the
			// cacheInterstitial listener that fills cachedIntersitial.
			interstitialWrapper.notifyInterstitialLoaded(true);
		}

		@Override
		public void failedToReceiveAd(int code) {
			interstitialWrapper.notifyInterstitialLoaded(false);
		}
	}

	private class InterstitialShowListener implements AppLovinAdDisplayListener{

		@Override
		public void adDisplayed(AppLovinAd appLovinAd) {

		}

		@Override
		public void adHidden(AppLovinAd appLovinAd) {
			interstitialWrapper.notifyInterstitialClosed();
			// Clearing the cached ad makes hasInterstitialReady false until the next
			// cacheInterstitial succeeds.
			cachedIntersitial = null;
		}
	}

	/**
	 * Shared by interstitial and rewarded shows; it only forwards start and end to the base class
	 * and ignores percentViewed and fullyWatched.
	 */
	private class VideoPlaybackListener implements AppLovinAdVideoPlaybackListener{

		@Override
		public void videoPlaybackBegan(AppLovinAd appLovinAd) {
			notifyVideoStarted();
		}

		@Override
		public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
			notifyVideoEnded();
		}
	}
}
