// Stand-in for the IronSource SDK's com.ironsource.mediationsdk.IronSource (IronSource is an ad service,
// not served here): init with a non-empty app key, for an activity it has not yet started with, starts
// the ad units it names (all of them if none). A started rewarded video unit loads a video and tells its
// availability; showing it opens it, plays it through to its placement's reward, closes it and loads the
// next. A started interstitial unit loads an interstitial when asked, else the load fails; showing a
// ready one opens and closes it, else the show fails. It answers on the main looper through the listeners.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

public class IronSource {
	public enum AD_UNIT {
		OFFERWALL,
		INTERSTITIAL,
		REWARDED_VIDEO
	}

	private static final String DEFAULT_PLACEMENT = "DefaultRewardedVideo";

	private static RewardedVideoListener rewardedVideoListener;
	private static InterstitialListener interstitialListener;
	private static Activity activity;
	private static Set<AD_UNIT> started = EnumSet.noneOf(AD_UNIT.class);
	private static boolean rewardedVideoAvailable;
	private static boolean interstitialReady;

	public static void setRewardedVideoListener(RewardedVideoListener listener) {
		rewardedVideoListener = listener;
	}

	public static void setInterstitialListener(InterstitialListener listener) {
		interstitialListener = listener;
	}

	public static void setUserId(String userId) {
	}

	public static void init(Activity sessionActivity, String appKey, AD_UNIT... adUnits) {
		if (sessionActivity != activity) {
			activity = sessionActivity;
			started = EnumSet.noneOf(AD_UNIT.class);
			rewardedVideoAvailable = false;
			interstitialReady = false;
		}
		if (TextUtils.isEmpty(appKey)) {
			return;
		}
		Set<AD_UNIT> units = adUnits.length == 0 ? EnumSet.allOf(AD_UNIT.class) : EnumSet.copyOf(Arrays.asList(adUnits));
		units.removeAll(started);
		started.addAll(units);
		if (units.contains(AD_UNIT.REWARDED_VIDEO)) {
			loadRewardedVideo();
		}
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	private static void loadRewardedVideo() {
		post(new Runnable() {
			public void run() {
				rewardedVideoAvailable = true;
				rewardedVideoListener.onRewardedVideoAvailabilityChanged(true);
			}
		});
	}

	public static boolean isRewardedVideoAvailable() {
		return rewardedVideoAvailable;
	}

	public static void showRewardedVideo() {
		if (!rewardedVideoAvailable) {
			post(new Runnable() {
				public void run() {
					rewardedVideoListener.onRewardedVideoAdShowFailed(new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "Rewarded Video - No ads to show"));
				}
			});
			return;
		}
		rewardedVideoAvailable = false;
		post(new Runnable() {
			public void run() {
				rewardedVideoListener.onRewardedVideoAdOpened();
				rewardedVideoListener.onRewardedVideoAvailabilityChanged(false);
				rewardedVideoListener.onRewardedVideoAdStarted();
				rewardedVideoListener.onRewardedVideoAdEnded();
				rewardedVideoListener.onRewardedVideoAdRewarded(new Placement(DEFAULT_PLACEMENT));
				rewardedVideoListener.onRewardedVideoAdClosed();
			}
		});
		loadRewardedVideo();
	}

	public static void loadInterstitial() {
		final boolean filled = started.contains(AD_UNIT.INTERSTITIAL);
		post(new Runnable() {
			public void run() {
				if (filled) {
					interstitialReady = true;
					interstitialListener.onInterstitialAdReady();
				} else {
					interstitialListener.onInterstitialAdLoadFailed(new IronSourceError(IronSourceError.ERROR_CODE_INIT_FAILED, "Interstitial - init() had not been called"));
				}
			}
		});
	}

	public static boolean isInterstitialReady() {
		return interstitialReady;
	}

	public static void showInterstitial() {
		final boolean shown = interstitialReady;
		interstitialReady = false;
		post(new Runnable() {
			public void run() {
				if (shown) {
					interstitialListener.onInterstitialAdOpened();
					interstitialListener.onInterstitialAdShowSucceeded();
					interstitialListener.onInterstitialAdClosed();
				} else {
					interstitialListener.onInterstitialAdShowFailed(new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "Interstitial - No ads to show"));
				}
			}
		});
	}

	private static void post(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}
}
