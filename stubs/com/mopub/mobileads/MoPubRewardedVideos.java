// Stand-in for the MoPub SDK's com.mopub.mobileads.MoPubRewardedVideos (MoPub is an ad service, not served
// here): once initialized, a rewarded video of a non-empty ad unit loads, of an empty one fails; showing a
// loaded one starts it, plays it through to its reward and closes it, showing one that is not loaded is a
// playback error. It answers on the main looper through the rewarded video listener.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MoPubRewardedVideos {
	private static MoPubRewardedVideoListener listener;
	private static Set<String> loaded;

	public static void initializeRewardedVideo(Activity activity) {
		loaded = new HashSet<String>();
	}

	public static void setRewardedVideoListener(MoPubRewardedVideoListener rewardedVideoListener) {
		listener = rewardedVideoListener;
	}

	public static void loadRewardedVideo(final String adUnitId) {
		final boolean filled = loaded != null && !TextUtils.isEmpty(adUnitId);
		final Set<String> session = loaded;
		post(new Runnable() {
			public void run() {
				if (filled) {
					session.add(adUnitId);
					listener.onRewardedVideoLoadSuccess(adUnitId);
				} else {
					listener.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.NO_FILL);
				}
			}
		});
	}

	public static boolean hasRewardedVideo(String adUnitId) {
		return loaded != null && loaded.contains(adUnitId);
	}

	public static void showRewardedVideo(final String adUnitId) {
		final boolean shown = loaded != null && loaded.remove(adUnitId);
		post(new Runnable() {
			public void run() {
				if (shown) {
					listener.onRewardedVideoStarted(adUnitId);
					listener.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward(true));
					listener.onRewardedVideoClosed(adUnitId);
				} else {
					listener.onRewardedVideoPlaybackError(adUnitId, MoPubErrorCode.VIDEO_NOT_AVAILABLE);
				}
			}
		});
	}

	private static void post(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}
}
