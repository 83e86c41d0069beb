package com.vungle.publisher;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.unity3d.ads.adunit.AdUnitSoftwareActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivitiesTest {
	@Test
	public void eachActivityStartsAndItsStartTimesAreRecorded() {
		// Activities are built in this order, and the expected log below follows the same order.
		List<Class<? extends Activity>> activities = new ArrayList<Class<? extends Activity>>();
		activities.add(AdUnitSoftwareActivity.class);
		activities.add(MraidFullScreenAdActivity.class);
		activities.add(VideoFullScreenAdActivity.class);
		for (Class<? extends Activity> activity : activities) {
			Robolectric.buildActivity(activity).setup();
		}
		List<String> recorded = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppStartTrace")) {
			// Cuts off the last space-separated word of each message, so only the class and the
			// callback are compared.
			recorded.add(item.msg.substring(0, item.msg.lastIndexOf(' ')));
		}
		List<String> expected = new ArrayList<String>();
		for (Class<? extends Activity> activity : activities) {
			expected.add(activity.getName() + " onCreate");
			expected.add(activity.getName() + " onStart");
			expected.add(activity.getName() + " onResume");
		}
		// Each activity must log exactly onCreate, onStart and onResume, in that order, and
		// nothing else under the tag.
		assertEquals(expected, recorded);
	}
}
