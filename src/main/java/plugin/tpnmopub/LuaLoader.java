/*
 * Connects the TPN ad-wrapper layer to the MoPub SDK for banners, interstitials and rewarded
 * videos. Each activity lifecycle hook is forwarded to MoPub with the activity from
 * TPNEnvironment, and onDestroy first tears down the interstitial and banner views. init reads ad
 * unit ids from a Bundle and, on the UI thread, builds the interstitial and, when an incentivized
 * id exists, the rewarded-video listener; the cache, show and has methods then act on that state.
 * SDK callbacks are relayed to the three wrappers assigned in addWrappers, so those fields must be
 * set before any SDK event fires. Banners are shown through ShowBannerPoster on the UI thread,
 * which creates the banner view once and reuses it.
 */
package plugin.tpnmopub;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import br.com.draderex.tpnads.BannerWrapper;
import br.com.draderex.tpnads.IncentivizedInterstitialWrapper;
import br.com.draderex.tpnads.InterstitialWrapper;
import br.com.draderex.tpnads.TPNAdNetwork;
import br.com.draderex.tpnads.TPNBannerNetwork;
import br.com.draderex.tpnads.TPNIncentivizedInterstitialNetwork;
import br.com.draderex.tpnads.TPNInterstitialNetwork;
import br.com.draderex.tpnlibrary.TPNEnvironment;

import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubConversionTracker;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.mobileads.MoPubView;
import com.naef.jnlua.LuaState;

import java.util.Set;

@SuppressWarnings("WeakerAccess")
public class LuaLoader extends TPNAdNetwork implements TPNBannerNetwork, TPNInterstitialNetwork, TPNIncentivizedInterstitialNetwork {
    @Override
    public void onCreate() {
        MoPub.onCreate(TPNEnvironment.getActivity());
    }

    @Override
    public void onStart() {
        MoPub.onStart(TPNEnvironment.getActivity());
    }

    @Override
    public void onResume() {
        MoPub.onResume(TPNEnvironment.getActivity());
    }

    @Override
    public void onPause() {
        MoPub.onPause(TPNEnvironment.getActivity());
    }

    @Override
    public void onStop() {
        MoPub.onStop(TPNEnvironment.getActivity());
    }

    @Override
    public void onDestroy() {
        // The interstitial and banner are destroyed and nulled before MoPub.onDestroy, so later
        // calls to showInterstitial or hasInterstitialReady see null and take their fallback paths
        // instead of touching destroyed objects.
        if (interstitial != null) {
            interstitial.destroy();
            interstitial = null;
        }
        if (banner_view != null) {
            banner_view.destroy();
            banner_view = null;
        }
        MoPub.onDestroy(TPNEnvironment.getActivity());
    }

    @Override
    public void cacheIncentivizedInterstitial() {
        // Until init's UI-thread runnable sets incentivizedInterstitialInitialized, rewarded calls
        // do nothing; the flag is only set when an incentivized id was supplied.
        if (incentivizedInterstitialInitialized) MoPubRewardedVideos.loadRewardedVideo(incentivizedInterstitialToken);
    }

    @Override
    public void showIncentivizedInterstitial() {
        if (incentivizedInterstitialInitialized) MoPubRewardedVideos.showRewardedVideo(incentivizedInterstitialToken);
    }

    @Override
    public boolean hasIncentivizedInterstitialReady() {
        // Reports false without querying MoPub when rewarded videos were never set up.
        if (incentivizedInterstitialInitialized) {
            return MoPubRewardedVideos.hasRewardedVideo(incentivizedInterstitialToken);
        } else return false;
    }

    /**
     * Runs only if at least one of the two ids is present; getString yields null for an absent
     * key, so interstitialToken can be null here when only the incentivized id was given.
     */
    protected void init(Bundle inits) {
        if (inits.containsKey("interstitialId") || inits.containsKey("incentivizedInterstitialId")) {
            interstitialToken = inits.getString("interstitialId");
            if (inits.containsKey("incentivizedInterstitialId")) {
                incentivizedInterstitialToken = inits.getString("incentivizedInterstitialId");
            }
            // The SDK objects are built later on the UI thread, so init returns before they exist
            // and an immediate cache or show call may still find interstitial null or the rewarded
            // flag unset.
            TPNEnvironment.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final Activity ac = TPNEnvironment.getActivity();
                    // Interstitial
                    interstitial = new MoPubInterstitial(ac, interstitialToken);
                    // Load success and failure both reach the wrapper through
                    // notifyInterstitialLoaded with a boolean, and failure also logs the error
                    // code.
                    interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                        @Override
                        public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                            interstitialWrapper.notifyInterstitialLoaded(true);
                        }

                        @Override
                        public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                            interstitialWrapper.notifyInterstitialLoaded(false);
                            Log.d("draderex", "onInterstitialFailed -- MoPubInterstitial: " + interstitial.toString() + " MoPubErrorCode: " + errorCode.toString());
                        }

                        // Only load results, clicks and dismissals are passed on; the shown event
                        // is ignored.
                        @Override
                        public void onInterstitialShown(MoPubInterstitial interstitial) {
                        }

                        @Override
                        public void onInterstitialClicked(MoPubInterstitial interstitial) {
                            interstitialWrapper.notifyClicked();
                        }

                        @Override
                        public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                            interstitialWrapper.notifyInterstitialClosed();
                        }
                    });

                    // Incentivized Interstitial
                    if (incentivizedInterstitialToken != null) {
                        // The initialized flag is set last, after the listener is registered, so
                        // the guarded rewarded methods never call MoPub before the listener
                        // exists.
                        MoPubRewardedVideos.initializeRewardedVideo(ac);
                        MoPub.onCreate(ac);
                        rewardedVideoListener = new MoPubRewardedVideoListener() {
                            @Override
                            public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
                                Log.d("Corona", "LuaLoader - onRewardedVideoLoadSuccess");
                                incentivizedInterstitialWrapper.notifyLoaded(true);
                            }

                            @Override
                            public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
                                Log.d("Corona", "LuaLoader - onRewardedVideoLoadFailure " + errorCode);
                                incentivizedInterstitialWrapper.notifyLoaded(false);
                            }

                            @Override
                            public void onRewardedVideoStarted(@NonNull String adUnitId) {
                                Log.d("Corona", "LuaLoader - onRewardedVideoStarted");
                                // Reward handshake: started clears giveReward, completed sets it
                                // from reward.isSuccessful(), closed reports it and clears it
                                // again. For example, started, completed with a successful reward,
                                // then closed gives notifyClosed(true); started, playback error,
                                // closed gives notifyClosed(false).
                                giveReward = false;
                                notifyVideoStarted();
                            }

                            @Override
                            public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
                                Log.d("Corona", "LuaLoader - onRewardedVideoPlaybackError " + errorCode);
                                // A playback error only clears the reward; the wrapper hears
                                // nothing until the closed callback reports false.
                                giveReward = false;
                            }

                            @Override
                            public void onRewardedVideoClosed(@NonNull String adUnitId) {
                                Log.d("Corona", "LuaLoader - onRewardedVideoClosed");
                                notifyVideoEnded();
                                incentivizedInterstitialWrapper.notifyClosed(giveReward);
                                giveReward = false;
                            }

                            @Override
                            public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward) {
                                Log.d("Corona", "LuaLoader - onRewardedVideoCompleted " + reward);
                                giveReward = reward.isSuccessful();
                            }
                        };
                        MoPubRewardedVideos.setRewardedVideoListener(rewardedVideoListener);
                        incentivizedInterstitialInitialized = true;
                    }
                    // An app-open conversion is reported on every init that passes the id check.
                    new MoPubConversionTracker().reportAppOpen(ac);
                }
            });
        }
    }

    /**
     * The id argument is not used; the single interstitial is shown. If it is missing or not
     * ready, the wrapper is told it closed at once, so the caller's flow continues as if the ad
     * had been dismissed.
     */
    public void showInterstitial(String id) {
        TPNEnvironment.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ((interstitial != null) && interstitial.isReady()) {
                    interstitial.show();
                } else {
                    interstitialWrapper.notifyInterstitialClosed();
                }
            }
        });
    }

    /**
     * Loading happens on the UI thread and is skipped if init has not built the interstitial yet.
     */
    public void cacheInterstitial(String id) {
        TPNEnvironment.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitial != null) interstitial.load();
            }
        });
    }

    /**
     * Unlike show and cache, this reads the interstitial from the calling thread without posting
     * to the UI thread.
     */
    public boolean hasInterstitialReady(String id) {
        return ((interstitial != null) && interstitial.isReady());
    }

    /**
     * Runs on the UI thread to place and load the banner. The onPhone argument is accepted but not
     * stored. Pixel size is the BANNER_AD_WIDTH and BANNER_AD_HEIGHT constants scaled by screen
     * density and truncated by the int cast; for instance, a value of 50 at density 2.625 gives
     * 131.
     */
    private class ShowBannerPoster implements Runnable {
        private int x;
        private int y;
        private String id;
        int width;
        int height;
        FrameLayout coronaView;

        private ShowBannerPoster(int x, int y, String id, boolean onPhone) {
            this.x = x;
            this.y = y;
            this.id = id;
        }

        public void run() {
            Activity activity = TPNEnvironment.getActivity();
            coronaView = TPNEnvironment.getActivity().getContentView();
            width = (int) (BANNER_AD_WIDTH * activity.getResources().getDisplayMetrics().density);
            height = (int) (BANNER_AD_HEIGHT * activity.getResources().getDisplayMetrics().density);
            // The first run creates the view, its listener and a RelativeLayout that is added to
            // the content view once; later runs reuse them and only move, retarget and reload the
            // banner.
            if (banner_view == null) {
                banner_view = new MoPubView(activity);
                banner_view.setBannerAdListener(new MoPubView.BannerAdListener() {
                    @Override
                    public void onBannerLoaded(MoPubView banner) {
                        bannerWrapper.notifyBannerLoaded(true);
                    }

                    @Override
                    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                        bannerWrapper.notifyBannerLoaded(false);
                    }

                    @Override
                    public void onBannerClicked(MoPubView banner) {
                        bannerWrapper.notifyClicked();
                    }
                });
                banner_layout = new RelativeLayout(activity);
                banner_layout.addView(banner_view);
                coronaView.addView(banner_layout);
            }
            // RelativeLayout params are used because banner_layout is the banner's parent; x and y
            // become pixel margins from that layout's top-left corner.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            params.leftMargin = x;
            params.topMargin = y;
            banner_view.setLayoutParams(params);
            // The ad unit id and auto-refresh are reapplied on every call, so a new id or a
            // setAutorefresh change takes effect on the next showBanner.
            banner_view.setAdUnitId(id);
            banner_view.setAutorefreshEnabled(autoRefreshEnabled);
            banner_view.loadAd();
        }
    }

    /**
     * The value is only stored here and reaches the banner view on the next showBanner.
     */
    public void setAutorefresh(boolean autoRefresh) {
        autoRefreshEnabled = autoRefresh;
    }

    /**
     * Lua arguments 1 to 4 are x, y, ad unit id and a boolean; each check raises a Lua error on a
     * wrong type before any UI work is posted.
     */
    public void showBanner(LuaState L) {
        int x = L.checkInteger(1);
        int y = L.checkInteger(2);
        String adUnitId = L.checkString(3);
        boolean adaptiveBanner = L.checkBoolean(4);

        TPNEnvironment.runOnUiThread(new ShowBannerPoster(x, y, adUnitId, adaptiveBanner));
    }

    public void hideBanner() {
        //Not available
    }

    /**
     * Each wrapper field is assigned in the same expression that adds it to wrappers, so the SDK
     * callbacks notify the same instances the base class holds.
     */
    protected void addWrappers() {
        wrappers.add(bannerWrapper = new BannerWrapper(this));
        wrappers.add(interstitialWrapper = new InterstitialWrapper(this));
        wrappers.add(incentivizedInterstitialWrapper = new IncentivizedInterstitialWrapper(this));
    }

    /**
     * Created lazily on the UI thread by ShowBannerPoster; banner_view is nulled again in
     * onDestroy.
     */
    private MoPubView banner_view;
    private RelativeLayout banner_layout;

    private boolean autoRefreshEnabled;
    private String interstitialToken;
    private BannerWrapper bannerWrapper;
    private MoPubInterstitial interstitial;
    private InterstitialWrapper interstitialWrapper;
    private String incentivizedInterstitialToken = null;
    private boolean incentivizedInterstitialInitialized = false;
    private MoPubRewardedVideoListener rewardedVideoListener;
    private IncentivizedInterstitialWrapper incentivizedInterstitialWrapper;
    /**
     * Written only by the rewarded-video callbacks, which carry it from the completed event to the
     * closed event.
     */
    private boolean giveReward = false;
}
