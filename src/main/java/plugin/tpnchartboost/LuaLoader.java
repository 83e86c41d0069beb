/*
 * Connects the Chartboost SDK to the TPN ad-network wrappers for interstitials, rewarded videos
 * and the more-apps screen. `init` starts the SDK on the UI thread and then runs any cache
 * requests that `runAfterInit` queued before startup. Calls from the wrappers become SDK calls,
 * and the `delegate` sends SDK events back to the three wrappers that `addWrappers` creates. The
 * `giveReward` and `shouldNotifyVideoEnded` flags carry state between delegate callbacks, from a
 * video's start or completion to its dismissal.
 */
package plugin.tpnchartboost;

import android.app.Activity;
import android.os.Bundle;

import br.com.draderex.tpnads.IncentivizedInterstitialWrapper;
import br.com.draderex.tpnads.InterstitialWrapper;
import br.com.draderex.tpnads.MoreGamesWrapper;
import br.com.draderex.tpnads.TPNAdNetwork;
import br.com.draderex.tpnads.TPNIncentivizedInterstitialNetwork;
import br.com.draderex.tpnads.TPNInterstitialNetwork;
import br.com.draderex.tpnads.TPNMoreGamesNetwork;
import br.com.draderex.tpnlibrary.TPNEnvironment;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

import java.util.ArrayList;

public class LuaLoader extends TPNAdNetwork implements TPNInterstitialNetwork, TPNIncentivizedInterstitialNetwork, TPNMoreGamesNetwork {

    private MoreGamesWrapper moreGamesWrapper;
    private InterstitialWrapper interstitialWrapper;
    private IncentivizedInterstitialWrapper incentivizedInterstitialWrapper;
    /**
     * Becomes true only inside `init`'s UI-thread runnable, under the lock on this object, and
     * never goes back to false.
     */
    private boolean initCalled;
    /**
     * Set by `didCompleteRewardedVideo` and read then cleared by `didDismissRewardedVideo`, so
     * each reward is reported only for the video just closed.
     */
    private boolean giveReward;
    /**
     * Set when a video starts displaying; the next interstitial or rewarded-video dismissal
     * reports the video's end once and clears the flag.
     */
    private boolean shouldNotifyVideoEnded;
    /**
     * Holds cache requests made before `init` finished; they are drained in insertion order and
     * then cleared.
     */
    private ArrayList<Runnable> queuedRunnables;

    public LuaLoader() {
        initCalled = false;
        giveReward = false;
        shouldNotifyVideoEnded = false;
        queuedRunnables = new ArrayList<Runnable>();
    }

    @Override
    protected void init(Bundle arguments) {
        // Both values come from the arguments bundle under the keys "appId" and "appSignature" and
        // are passed unchanged to `startWithAppId`.
        final String appId = arguments.getString("appId");
        final String appSig = arguments.getString("appSignature");
        TPNEnvironment.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = TPNEnvironment.getActivity();
                Chartboost.startWithAppId(activity, appId, appSig);
                // The delegate is installed right after `startWithAppId`, so SDK events from then
                // on reach the wrappers through the callbacks below.
                Chartboost.setDelegate(delegate);
                Chartboost.onCreate(activity);
                Chartboost.onStart(activity);
                Chartboost.setShouldDisplayLoadingViewForMoreApps(true);
                Chartboost.setShouldHideSystemUI(false);
                // The flush holds the same monitor as `runAfterInit`, so a request either joins
                // the queue before this drain or sees `initCalled` true and is posted. For
                // example, `cacheInterstitial("A")` followed by `cacheIncentivizedInterstitial()`
                // before startup both run here, in that order, directly on this UI thread.
                synchronized (LuaLoader.this) {
                    initCalled = true;
                    for (Runnable r : queuedRunnables) {
                        r.run();
                    }
                    queuedRunnables.clear();
                }
            }
        });
    }

    public void showMoreGames() {
        TPNEnvironment.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Chartboost.showMoreApps("MoreApps");
            }
        });
    }
    public void enableMoreGamesCache() {
        TPNEnvironment.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Chartboost.cacheMoreApps("MoreApps");
            }
        });
    }

    /**
     * Goes through `runAfterInit`, so caching before startup is deferred rather than sent to an
     * unstarted SDK.
     */
    public void cacheIncentivizedInterstitial() {
        runAfterInit(new Runnable() {
            @Override
            public void run() {
                Chartboost.cacheRewardedVideo("RewardedVideo");
            }
        });
    }
    public void showIncentivizedInterstitial() {
        Chartboost.showRewardedVideo("RewardedVideo");
    }
    public boolean hasIncentivizedInterstitialReady() {
        // The `&&` short-circuits, so before `init` completes this returns false without querying
        // the SDK.
        return initCalled && Chartboost.hasRewardedVideo("RewardedVideo");
    }

    public void showInterstitial(final String screen) {
        TPNEnvironment.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When nothing is cached for `screen`, no ad is shown and the wrapper gets a
                // closed notification straight away.
                if (Chartboost.hasInterstitial(screen)) {
                    Chartboost.showInterstitial(screen);
                } else {
                    interstitialWrapper.notifyInterstitialClosed();
                }
            }
        });
    }
    public void cacheInterstitial(final String screen) {
        runAfterInit(new Runnable() {
            @Override
            public void run() {
                Chartboost.cacheInterstitial(screen);
            }
        });
    }
    public boolean hasInterstitialReady(String screen) {
        return Chartboost.hasInterstitial(screen);
    }

    /**
     * Synchronized on this object, like `init`'s flush block, so the check of `initCalled` and the
     * enqueue cannot interleave with the drain.
     */
    private synchronized void runAfterInit(Runnable runnable) {
        if (initCalled) {
            TPNEnvironment.runOnUiThread(runnable);
        } else {
            queuedRunnables.add(runnable);
        }
    }

    @Override
    protected void addWrappers() {
        // These fields are dereferenced by the delegate callbacks and by `showInterstitial`, so
        // `addWrappers` must run before any SDK event or show call.
        wrappers.add(moreGamesWrapper = new MoreGamesWrapper(this));
        wrappers.add(interstitialWrapper = new InterstitialWrapper(this));
        wrappers.add(incentivizedInterstitialWrapper = new IncentivizedInterstitialWrapper(this));
    }

    /**
     * Each lifecycle hook forwards the current activity from `TPNEnvironment` to the matching
     * Chartboost lifecycle call.
     */
    public void onCreate() {
        Chartboost.onCreate(TPNEnvironment.getActivity());
    }
    public void onStart() {
        Chartboost.onStart(TPNEnvironment.getActivity());
    }
    public void onResume() {
        Chartboost.onResume(TPNEnvironment.getActivity());
    }
    public void onPause() {
        Chartboost.onPause(TPNEnvironment.getActivity());
    }
    public void onStop() {
        Chartboost.onStop(TPNEnvironment.getActivity());
    }
    public void onDestroy() {
        Chartboost.onDestroy(TPNEnvironment.getActivity());
    }
    protected void backKeyPressed() {
        Chartboost.onBackPressed();
    }

    private ChartboostDelegate delegate = new ChartboostDelegate() {

        @Override
        public void willDisplayVideo(String location) {
            // Video-start is reported here, and the flag makes the next dismissal report the end,
            // pairing start and end events.
            notifyVideoStarted();
            shouldNotifyVideoEnded = true;
        }

        @Override
        public boolean shouldDisplayInterstitial(String location) { return true; }

        @Override
        public boolean shouldRequestInterstitial(String location) { return true; }

        @Override
        public void didCacheInterstitial(String location) {
            interstitialWrapper.notifyInterstitialLoaded(true, location);
        }

        @Override
        public void didFailToLoadInterstitial(String location,
                CBError.CBImpressionError error) {
            // The failure path uses the overload without a location, and the error detail is not
            // passed on.
            interstitialWrapper.notifyInterstitialLoaded(false);
        }

        @Override
        public void didDisplayInterstitial(String location) { }

        @Override
        public void didDismissInterstitial(String location) {
            interstitialWrapper.notifyInterstitialClosed();
            // The closed notification is sent first, and the video-end notification follows only
            // if a video was displayed.
            if (shouldNotifyVideoEnded) {
                notifyVideoEnded();
            }
            shouldNotifyVideoEnded = false;
        }

        @Override
        public void didClickInterstitial(String location) {
            interstitialWrapper.notifyClicked();
        }

        @Override
        public boolean shouldDisplayMoreApps(String location) {
            return true;
        }
        @Override
        public boolean shouldRequestMoreApps(String location) {
            return true;
        }
        @Override
        public void didCacheMoreApps(String location) {
        }
        @Override
        public void didDismissMoreApps(String location) {
            moreGamesWrapper.notifyMoreGamesClosed();
        }
        @Override
        public void didFailToLoadMoreApps(String location,
                CBError.CBImpressionError error) {
            moreGamesWrapper.notifyMoreGamesFailed();
        }
        @Override
        public void didDisplayMoreApps(String location) {
        }

        @Override
        public void didCacheRewardedVideo(String location) {
            incentivizedInterstitialWrapper.notifyLoaded(true);
        }
        @Override
        public void didFailToLoadRewardedVideo(String location,
                CBError.CBImpressionError error) {
            incentivizedInterstitialWrapper.notifyLoaded(false);
        }
        @Override
        public void didDismissRewardedVideo(String location) {
            // The reward flag is passed to the wrapper before it is reset. A completed video gives
            // `notifyClosed(true)`, and a video dismissed early gives `notifyClosed(false)`.
            incentivizedInterstitialWrapper.notifyClosed(giveReward);
            giveReward = false;
            if (shouldNotifyVideoEnded) {
                notifyVideoEnded();
            }
            shouldNotifyVideoEnded = false;
        }
        @Override
        public void didCompleteRewardedVideo(String location, int reward) {
            // Only completion is recorded; the `reward` amount is ignored.
            giveReward = true;
        }
        @Override
        public void didClickRewardedVideo(String location) {
            incentivizedInterstitialWrapper.notifyClicked();
        }

        @Override
        public void didFailToRecordClick(String uri, CBError.CBClickError error) { }

    };

}
