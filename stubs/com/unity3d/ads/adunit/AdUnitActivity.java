// Stand-in for the Unity Ads SDK's com.unity3d.ads.adunit.AdUnitActivity (Unity Ads is an ad service, not
// served here): a plain Activity.
package com.unity3d.ads.adunit;

import android.app.Activity;

public class AdUnitActivity extends Activity {
}
