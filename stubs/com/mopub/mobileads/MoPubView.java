// Stand-in for the MoPub SDK's com.mopub.mobileads.MoPubView (MoPub is an ad service, not served here): a
// banner view whose ad of a non-empty ad unit loads, of an empty one fails, and with autorefresh on loads
// again each refresh interval; a click on a loaded banner is a click on its ad. It answers on the main
// looper through its listener.
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {
	public static final long REFRESH_INTERVAL_MILLIS = 60000;

	public interface BannerAdListener {
		void onBannerLoaded(MoPubView banner);

		void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

		void onBannerClicked(MoPubView banner);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable refresh = new Runnable() {
		public void run() {
			loadAd();
		}
	};
	private BannerAdListener listener;
	private String adUnitId;
	private boolean autorefreshEnabled = true;
	private boolean loaded;

	public MoPubView(Context context) {
		super(context);
		setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				if (loaded && listener != null) {
					listener.onBannerClicked(MoPubView.this);
				}
			}
		});
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAutorefreshEnabled(boolean enabled) {
		autorefreshEnabled = enabled;
		if (!enabled) {
			handler.removeCallbacks(refresh);
		}
	}

	public void setBannerAdListener(BannerAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		handler.removeCallbacks(refresh);
		final boolean filled = !TextUtils.isEmpty(adUnitId);
		handler.post(new Runnable() {
			public void run() {
				loaded = filled;
				if (listener == null) {
					return;
				}
				if (filled) {
					listener.onBannerLoaded(MoPubView.this);
				} else {
					listener.onBannerFailed(MoPubView.this, MoPubErrorCode.NO_FILL);
				}
				if (autorefreshEnabled) {
					handler.postDelayed(refresh, REFRESH_INTERVAL_MILLIS);
				}
			}
		});
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
		listener = null;
		loaded = false;
	}
}
