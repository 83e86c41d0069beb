// Stand-in for the Vungle SDK's com.vungle.publisher.FullScreenAdActivity (Vungle is an ad service, not
// served here): shows the ad VunglePub is playing, starting it when created and, resumed, ending it once
// its video has played through; a click on the ad is a click on its call to action. With no ad playing it
// closes.
package com.vungle.publisher;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class FullScreenAdActivity extends Activity {
	public static final long VIDEO_MILLIS = 15000;

	private boolean playing;
	private boolean clicked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View ad = new View(this);
		ad.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				clicked = true;
			}
		});
		setContentView(ad);
		playing = VunglePub.getInstance().startAd();
		if (!playing) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (playing) {
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				public void run() {
					if (playing) {
						playing = false;
						VunglePub.getInstance().endAd(clicked);
						finish();
					}
				}
			}, VIDEO_MILLIS);
		}
	}
}
