// Stand-in for the Vungle SDK's com.vungle.publisher.VunglePub (Vungle is an ad service, not served here):
// init with a non-empty app id caches an ad and tells that it is playable; playing it tells that it is no
// longer playable and shows it in VideoFullScreenAdActivity, which starts it and, played through, ends it
// as a completed view, after which the next ad is cached; playing with no ad cached is unavailable. It
// answers on the main looper through the event listeners.
package com.vungle.publisher;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class VunglePub {
	private static final VunglePub instance = new VunglePub();

	private Context context;
	private EventListener[] listeners = new EventListener[0];
	private boolean playable;
	private boolean playing;

	public static VunglePub getInstance() {
		return instance;
	}

	public void init(Context context, String appId) {
		this.context = context;
		listeners = new EventListener[0];
		playable = false;
		playing = false;
		if (!TextUtils.isEmpty(appId)) {
			cacheAd();
		}
	}

	public void setEventListeners(EventListener... eventListeners) {
		listeners = eventListeners;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public boolean isAdPlayable() {
		return playable;
	}

	public void playAd() {
		playAd(new AdConfig());
	}

	public void playAd(AdConfig config) {
		if (!playable) {
			post(new Runnable() {
				public void run() {
					for (EventListener listener : listeners) {
						listener.onAdUnavailable("No ad cached");
					}
				}
			});
			return;
		}
		playable = false;
		playing = true;
		post(new Runnable() {
			public void run() {
				for (EventListener listener : listeners) {
					listener.onAdPlayableChanged(false);
				}
			}
		});
		context.startActivity(new Intent(context, VideoFullScreenAdActivity.class));
	}

	boolean startAd() {
		if (playing) {
			for (EventListener listener : listeners) {
				listener.onAdStart();
			}
		}
		return playing;
	}

	void endAd(boolean clicked) {
		playing = false;
		for (EventListener listener : listeners) {
			listener.onVideoView(true, (int) FullScreenAdActivity.VIDEO_MILLIS, (int) FullScreenAdActivity.VIDEO_MILLIS);
			listener.onAdEnd(true, clicked);
		}
		cacheAd();
	}

	private void cacheAd() {
		post(new Runnable() {
			public void run() {
				playable = true;
				for (EventListener listener : listeners) {
					listener.onAdPlayableChanged(true);
				}
			}
		});
	}

	private void post(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}
}
