/*
 * Full-screen MRAID ad activity that reports its class name to Firebase Performance's
 * AppStartTrace in onCreate, onStart and onResume, each time before the inherited handler runs.
 */
package com.vungle.publisher;

import android.os.Bundle;

public class MraidFullScreenAdActivity extends FullScreenAdActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Recording before super keeps the parent's creation work out of the measured point.
        com.google.firebase.perf.metrics.AppStartTrace.setLauncherActivityOnCreateTime("com.vungle.publisher.MraidFullScreenAdActivity");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        com.google.firebase.perf.metrics.AppStartTrace.setLauncherActivityOnResumeTime("com.vungle.publisher.MraidFullScreenAdActivity");
        super.onResume();
    }

    @Override
    protected void onStart() {
        com.google.firebase.perf.metrics.AppStartTrace.setLauncherActivityOnStartTime("com.vungle.publisher.MraidFullScreenAdActivity");
        super.onStart();
    }
}
