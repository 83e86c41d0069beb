// Stand-in for the Leadbolt SDK's com.apptracker.android.track.AppTracker (Leadbolt is an ad service, not
// served here): a session started with a non-empty app id fills the cache request of a non-empty
// placement, any other request fails; showing a cached ad opens it, plays it through and closes it. It
// answers on the main looper through the module listener.
package com.apptracker.android.track;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.apptracker.android.listener.AppModuleListener;

import java.util.HashSet;
import java.util.Set;

public class AppTracker {
	public static final boolean ENABLE_AUTO_CACHE = true;

	private static AppModuleListener listener;
	private static String appId;
	private static Set<String> cached = new HashSet<String>();

	public static void setModuleListener(AppModuleListener moduleListener) {
		listener = moduleListener;
	}

	public static void startSession(Context context, String sessionAppId, boolean autoCache) {
		appId = sessionAppId;
		cached = new HashSet<String>();
	}

	public static void loadModuleToCache(Context context, final String placement) {
		final boolean filled = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(placement);
		final Set<String> session = cached;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (filled) {
					session.add(placement);
					listener.onModuleCached(placement);
				} else {
					listener.onModuleFailed(placement, "No ad available", true);
				}
			}
		});
	}

	public static boolean isAdReady(String placement) {
		return cached.contains(placement);
	}

	public static void loadModule(Context context, final String placement) {
		final boolean shown = cached.remove(placement);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (shown) {
					listener.onModuleLoaded(placement);
					listener.onMediaFinished(true);
					listener.onModuleClosed(placement);
				} else {
					listener.onModuleFailed(placement, "No ad available", false);
				}
			}
		});
	}
}
