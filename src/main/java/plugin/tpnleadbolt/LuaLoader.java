/*
 * Adapts a module-based ad SDK to the TPN framework's interstitial interface. init records appId,
 * then on the UI thread registers LeadboltListener and starts a session with auto caching.
 * Caching, showing and readiness checks go straight to the SDK, keyed by the screen name, and the
 * listener turns SDK events into wrapper notifications.
 */
package plugin.tpnleadbolt;

import android.os.Bundle;

import br.com.draderex.tpnads.InterstitialWrapper;
import br.com.draderex.tpnads.TPNAdNetwork;
import br.com.draderex.tpnads.TPNInterstitialNetwork;
import br.com.draderex.tpnlibrary.TPNEnvironment;

import com.apptracker.android.listener.AppModuleListener;
import com.apptracker.android.track.AppTracker;

public class LuaLoader extends TPNAdNetwork implements TPNInterstitialNetwork {
	private InterstitialWrapper interstitialWrapper;
	private String appId;

	@Override protected void init(Bundle options) {
		appId = options.getString("appId");

		TPNEnvironment.runOnUiThread(new Runnable() {
			@Override public void run() {
				AppTracker.setModuleListener(new LeadboltListener());
				AppTracker.startSession(TPNEnvironment.getActivity(), appId, AppTracker.ENABLE_AUTO_CACHE);
			}
		});
	}

	@Override protected void addWrappers() {
		wrappers.add(interstitialWrapper = new InterstitialWrapper(this));
	}

	//
	// Interstitial
	//

	@Override public void showInterstitial(String screen) {
		// Unlike a failed load, a show with no ready ad returns silently and sends no close
		// notification.
		if(hasInterstitialReady(screen)) {
			AppTracker.loadModule(TPNEnvironment.getActivity(), screen);
		}
	}

	@Override public void cacheInterstitial(final String screen) {
		TPNEnvironment.runOnUiThread(new Runnable() {
			@Override public void run() {
				AppTracker.loadModuleToCache(TPNEnvironment.getActivity(), screen);
			}
		});
	}

	@Override public boolean hasInterstitialReady(String screen) {
		return AppTracker.isAdReady(screen);
	}

	//
	// Leadbolt Listeners Implementation
	//

	class LeadboltListener implements AppModuleListener {
		@Override public void onModuleLoaded(String adName) {
		}

		@Override public void onModuleFailed(String adName, String cachedFile, boolean isCache) {
			// isCache separates a failed cache load, which is reported as not loaded under adName,
			// from a failed show, which is reported as a close.
			if(isCache) {
				interstitialWrapper.notifyInterstitialLoaded(false, adName);
			} else {
				interstitialWrapper.notifyInterstitialClosed();
			}
		}

		@Override public void onModuleClosed(String adName) {
			interstitialWrapper.notifyInterstitialClosed();
		}

		@Override public void onModuleClicked(String adName) {
			interstitialWrapper.notifyClicked();
		}

		@Override public void onModuleCached(String adName) {
			interstitialWrapper.notifyInterstitialLoaded(true, adName);
		}

		@Override public void onMediaFinished(boolean hasCompletedView) {
		}
	}

}
