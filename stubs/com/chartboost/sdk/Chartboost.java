// Stand-in for the Chartboost SDK's com.chartboost.sdk.Chartboost (Chartboost is an ad service, not served
// here): once started with a non-empty app id and signature, fills each request for a non-empty location,
// answering on the main looper through the delegate; a shown impression plays through on the main looper
// and is dismissed, unless the back key closes it first.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;

public final class Chartboost {
	private static final HashSet<String> interstitials = new HashSet<String>();
	private static final HashSet<String> rewardedVideos = new HashSet<String>();
	private static boolean started;
	private static ChartboostDelegate delegate;
	private static Runnable dismissal;

	private Chartboost() {
	}

	public static void startWithAppId(Activity activity, String appId, String appSignature) {
		started = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appSignature);
		interstitials.clear();
		rewardedVideos.clear();
		dismissal = null;
	}

	public static void setDelegate(ChartboostDelegate chartboostDelegate) {
		delegate = chartboostDelegate;
	}

	public static ChartboostDelegate getDelegate() {
		return delegate;
	}

	/**
	 * Both display settings are ignored in this stub, unlike the Chartboost SDK, which applies
	 * them to the impressions it shows.
	 */
	public static void setShouldDisplayLoadingViewForMoreApps(boolean shouldDisplay) {
	}

	public static void setShouldHideSystemUI(boolean shouldHide) {
	}

	/**
	 * The lifecycle calls here and below do nothing in this stub, whereas the Chartboost SDK acts
	 * on them to follow the host activity.
	 */
	public static void onCreate(Activity activity) {
	}

	public static void onStart(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}

	public static void onBackPressed() {
		if (dismissal != null) {
			close();
		}
	}

	public static void cacheInterstitial(final String location) {
		post(new Runnable() {
			public void run() {
				if (fills(location)) {
					interstitials.add(location);
					delegate.didCacheInterstitial(location);
				} else {
					delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
				}
			}
		});
	}

	public static boolean hasInterstitial(String location) {
		return interstitials.contains(location);
	}

	public static void showInterstitial(final String location) {
		if (interstitials.remove(location)) {
			delegate.didDisplayInterstitial(location);
			show(null, new Runnable() {
				public void run() {
					delegate.didDismissInterstitial(location);
				}
			});
		}
	}

	public static void cacheRewardedVideo(final String location) {
		post(new Runnable() {
			public void run() {
				if (fills(location)) {
					rewardedVideos.add(location);
					delegate.didCacheRewardedVideo(location);
				} else {
					delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND);
				}
			}
		});
	}

	public static boolean hasRewardedVideo(String location) {
		return rewardedVideos.contains(location);
	}

	public static void showRewardedVideo(final String location) {
		if (rewardedVideos.remove(location)) {
			delegate.willDisplayVideo(location);
			show(new Runnable() {
				public void run() {
					// The reward is always 1 in this stub; the Chartboost SDK passes the reward
					// configured on its dashboard.
					delegate.didCompleteRewardedVideo(location, 1);
				}
			}, new Runnable() {
				public void run() {
					delegate.didDismissRewardedVideo(location);
				}
			});
		}
	}

	public static void cacheMoreApps(final String location) {
		post(new Runnable() {
			public void run() {
				if (fills(location)) {
					delegate.didCacheMoreApps(location);
				} else {
					delegate.didFailToLoadMoreApps(location, CBError.CBImpressionError.NO_AD_FOUND);
				}
			}
		});
	}

	public static void showMoreApps(final String location) {
		post(new Runnable() {
			public void run() {
				if (fills(location)) {
					delegate.didDisplayMoreApps(location);
					show(null, new Runnable() {
						public void run() {
							delegate.didDismissMoreApps(location);
						}
					});
				} else {
					delegate.didFailToLoadMoreApps(location, CBError.CBImpressionError.NO_AD_FOUND);
				}
			}
		});
	}

	private static boolean fills(String location) {
		return started && !TextUtils.isEmpty(location);
	}

	private static void show(final Runnable completion, final Runnable dismiss) {
		dismissal = dismiss;
		post(new Runnable() {
			public void run() {
				if (dismissal == dismiss) {
					if (completion != null) {
						completion.run();
					}
					close();
				}
			}
		});
	}

	private static void close() {
		Runnable dismiss = dismissal;
		dismissal = null;
		dismiss.run();
	}

	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
