/*
 * Activity for ad units that, in onCreate, onStart and onResume, reports its class name to
 * Firebase Performance's AppStartTrace before running the parent handler.
 */
package com.unity3d.ads.adunit;

import android.os.Bundle;

public class AdUnitSoftwareActivity extends AdUnitActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The timing call runs before super, so the recorded time comes before the parent
        // activity's own setup work.
        com.google.firebase.perf.metrics.AppStartTrace.setLauncherActivityOnCreateTime("com.unity3d.ads.adunit.AdUnitSoftwareActivity");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        com.google.firebase.perf.metrics.AppStartTrace.setLauncherActivityOnResumeTime("com.unity3d.ads.adunit.AdUnitSoftwareActivity");
        super.onResume();
    }

    @Override
    protected void onStart() {
        com.google.firebase.perf.metrics.AppStartTrace.setLauncherActivityOnStartTime("com.unity3d.ads.adunit.AdUnitSoftwareActivity");
        super.onStart();
    }
}
