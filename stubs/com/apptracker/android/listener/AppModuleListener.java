// Stand-in for the Leadbolt SDK's com.apptracker.android.listener.AppModuleListener (Leadbolt is an ad
// service, not served here): what AppTracker tells the app about its placements' ads.
package com.apptracker.android.listener;

public interface AppModuleListener {
	void onModuleLoaded(String placement);

	void onModuleFailed(String placement, String error, boolean isCache);

	void onModuleClosed(String placement);

	void onModuleClicked(String placement);

	void onModuleCached(String placement);

	void onMediaFinished(boolean hasCompletedView);
}
