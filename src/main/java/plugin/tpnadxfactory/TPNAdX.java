/*
 * Adapts Google Mobile Ads banners and interstitials to the TPN ad-network base class, and reports
 * results through the banner and interstitial wrappers registered in addWrappers. init reads
 * optional unit ids from a Bundle and builds the interstitial on the UI thread. Interstitial work
 * requested before that view exists is queued and run once it does. Banners are rebuilt on every
 * show call, and listener callbacks keep hasAd and the wrappers in step with the ad SDK.
 */
package plugin.tpnadxfactory;

import android.os.Bundle;
import android.widget.RelativeLayout;

import br.com.draderex.tpnads.BannerWrapper;
import br.com.draderex.tpnads.InterstitialWrapper;
import br.com.draderex.tpnads.TPNAdNetwork;
import br.com.draderex.tpnads.TPNBannerNetwork;
import br.com.draderex.tpnads.TPNInterstitialNetwork;
import br.com.draderex.tpnlibrary.TPNEnvironment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.naef.jnlua.LuaState;

import java.util.ArrayList;

public class TPNAdX extends TPNAdNetwork implements TPNBannerNetwork,
		TPNInterstitialNetwork {

	private String bannerId;

	private AdView bannerView;
	private RelativeLayout bannerLayout;

	private BannerWrapper bannerWrapper;
	private InterstitialWrapper interstitialWrapper;

	private String interstitialId;
	private InterstitialAd interstitialView;
	/**
	 * Set true only when the interstitial listener reports a loaded ad, and cleared when an ad is
	 * shown or closed; hasInterstitialReady returns it directly.
	 */
	private boolean hasAd = false;

	/**
	 * Holds work submitted before interstitialView exists; it is guarded by this object's monitor
	 * and drained on the UI thread at the end of init.
	 */
	private ArrayList<Runnable> queuedRunnables = new ArrayList<>();

	@Override
	protected void init(Bundle args) {
		// Both keys are optional; without interstitialId no interstitial view is created, and
		// queued work stays in queuedRunnables.
		if (args.containsKey("bannerId")) {
			this.bannerId = args.getString("bannerId");
		}

		if (args.containsKey("interstitialId")) {
			this.interstitialId = args.getString("interstitialId");

			TPNEnvironment.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					interstitialView = new InterstitialAd(
							TPNEnvironment.getActivity());
					interstitialView
							.setAdListener(new TPNAdX.InterstitialListener());
					interstitialView.setAdUnitId(TPNAdX.this.interstitialId);

					// After the view is initialized, run all operations that
					// were queued to run after it
					synchronized (TPNAdX.this) {
						for (Runnable r : TPNAdX.this.queuedRunnables) {
							r.run();
						}
						TPNAdX.this.queuedRunnables.clear();
					}
				}
			});
		}
	}

	/**
	 * Posts the runnable to the UI thread once the interstitial view exists, and otherwise queues
	 * it for init to run; it is synchronized so the check and the add pair up with the drain in
	 * init.
	 */
	private synchronized void runAfterInit(Runnable runnable) {
		if (interstitialView != null) {
			TPNEnvironment.runOnUiThread(runnable);
		} else {
			queuedRunnables.add(runnable);
		}
	}

	private AdRequest createAdRequest() {
		// Every request, banner or interstitial, is tagged for child-directed treatment.
		return new AdRequest.Builder().tagForChildDirectedTreatment(true)
				.build();
	}

	@Override
	protected void addWrappers() {
		wrappers.add(bannerWrapper = new BannerWrapper(this));
		wrappers.add(interstitialWrapper = new InterstitialWrapper(this));
	}

	@Override
	public void showInterstitial(String screenName) {
		TPNEnvironment.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// With no loaded ad, the wrapper is told the interstitial closed, so the caller
				// still gets an end event although nothing was shown.
				if (interstitialView != null && interstitialView.isLoaded()) {
					hasAd = false;
					interstitialView.show();
				} else {
					interstitialWrapper.notifyInterstitialClosed();
				}
			}
		});
	}

	@Override
	public void cacheInterstitial(String screenName) {
		runAfterInit(new Runnable() {
			@Override
			public void run() {
				// An ad that is already loaded is reported at once without a new request;
				// otherwise the result arrives later through InterstitialListener.
				if (interstitialView.isLoaded()) {
					interstitialWrapper.notifyInterstitialLoaded(true);
				} else {
					interstitialView.loadAd(createAdRequest());
				}
			}
		});
	}

	@Override
	public boolean hasInterstitialReady(String screenName) {
		return hasAd;
	}

	@Override
	public void showBanner(LuaState luaState) {
		// Reads up to three optional Lua arguments in order: x at 1, y at 2 and size at 3. A
		// missing or wrong-typed one keeps its default, so show(10, 20) yields x 10, y 20 and size
		// phone.
		int arg = 1;
		int x = 0;
		int y = 0;
		String size = "phone";

		if (luaState.isNumber(arg)) {
			x = luaState.checkInteger(arg);
		}
		arg++;

		if (luaState.isNumber(arg)) {
			y = luaState.checkInteger(arg);
		}
		arg++;

		if (luaState.isString(arg)) {
			size = luaState.checkString(arg);
		}

		TPNEnvironment.runOnUiThread(new ShowBannerPoster(x, y, size));
	}

	@Override
	public void hideBanner() {
		TPNEnvironment.runOnUiThread(new HideBannerPoster());
	}

	@Override
	public void setAutorefresh(boolean value) {
	}

	private class ShowBannerPoster implements Runnable {

		private int x;
		private int y;
		private String size;

		public ShowBannerPoster(int x, int y, String size) {
			this.x = x;
			this.y = y;
			this.size = size;
		}

		@Override
		public void run() {
			// Removes any previous banner layout first, so repeated show calls replace the banner
			// instead of stacking layouts.
			new HideBannerPoster().run();
			bannerView = new AdView(TPNEnvironment.getActivity());
			bannerView.setAdUnitId(bannerId);
			bannerView.setAdListener(new BannerListener());
			// Any size string that matches neither tablet constant falls back to AdSize.BANNER.
			bannerView.setAdSize(LARGE_TABLET_BANNER.equals(size) ? AdSize.LEADERBOARD
					: SMALL_TABLET_BANNER.equals(size) ? AdSize.FULL_BANNER : AdSize.BANNER);
			bannerView.setX(x);
			bannerView.setY(y);
			bannerLayout = new RelativeLayout(TPNEnvironment.getActivity());
			bannerLayout.addView(bannerView);
			TPNEnvironment.getActivity().getContentView().addView(bannerLayout);
			bannerView.loadAd(createAdRequest());
		}
	}

	private class HideBannerPoster implements Runnable {

		@Override
		public void run() {
			TPNEnvironment.getActivity().getContentView().removeView(bannerLayout);
		}
	}

	private class BannerListener extends AdListener {
		@Override
		public void onAdLoaded() {
			super.onAdLoaded();
			bannerWrapper.notifyBannerLoaded(true);

			// Posted to the UI thread to lay out the wrapper again now that ad content is present;
			// the null check skips this when no layout exists.
			TPNEnvironment.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (bannerLayout != null) {
						bannerLayout.requestLayout();
					}
				}
			});
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			super.onAdFailedToLoad(errorCode);
			bannerWrapper.notifyBannerLoaded(false);
		}

		@Override
		public void onAdOpened() {
			super.onAdOpened();
			bannerWrapper.notifyClicked();
			notifyBlockInterface();
		}
	}

	private class InterstitialListener extends AdListener {
		@Override
		public void onAdClosed() {
			super.onAdClosed();
			hasAd = false;
			interstitialWrapper.notifyInterstitialClosed();
		}

		@Override
		public void onAdLoaded() {
			super.onAdLoaded();
			hasAd = true;
			interstitialWrapper.notifyInterstitialLoaded(true, null);
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			super.onAdFailedToLoad(errorCode);
			interstitialWrapper.notifyInterstitialLoaded(false, null);
		}

		/**
		 * Leaving the app from an interstitial is reported as a click.
		 */
		@Override
		public void onAdLeftApplication() {
			interstitialWrapper.notifyClicked();
		}
	}
}
