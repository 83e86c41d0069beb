// Stand-in for the Vungle SDK's com.vungle.publisher.FullScreenAdActivity (Vungle is an ad service, not
// served here): a plain Activity.
package com.vungle.publisher;

import android.app.Activity;

public class FullScreenAdActivity extends Activity {
}
