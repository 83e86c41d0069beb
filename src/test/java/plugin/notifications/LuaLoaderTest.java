package plugin.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;

import br.com.draderex.tpnlibrary.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class LuaLoaderTest {
	@Test
	public void scheduledAlertsArePostedWhenDueAndCancelled() {
		Context app = RuntimeEnvironment.getApplication();
		ShadowNotificationManager posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// Cancelling first clears anything still scheduled, so the first posted notification is
		// this one.
		Game.start("n = require 'plugin.notifications'\nn.cancelNotification()\n"
				+ "n.scheduleNotification(5, {alert='Come back', iconColor={1,0,0,1}, useLargeIcon=true, led={timeOn=500, timeOff=200}})");
		Notification notification = posted.getAllNotifications().get(0);
		assertEquals("TPN Game: Come back", notification.extras.getString(Notification.EXTRA_TITLE) + ": " + notification.extras.getString(Notification.EXTRA_TEXT));
		// iconColor is RGBA in 0..1, so {1,0,0,1} must become Color.RED.
		assertEquals(Color.RED, notification.color);
		Game.eval("n.scheduleNotification(5, {alert='Again'})"); // once the first has been shown
		// A second alert while the first is shown is folded into a count.
		assertEquals("You have 2 new alerts", posted.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));

		// cancelNotification and scheduleNotification answer falsy values, so every call in the
		// or-chain runs.
		Game.eval("n.cancelNotification() or n.scheduleNotification(10, {alert='b'}) or n.scheduleNotification(5, {alert='a'})");
		// Two alerts scheduled together still give one notification summarising both.
		assertEquals(1, posted.size());
		assertEquals("You have 2 new alerts", posted.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));

		Game.eval("n.cancelNotification() or n.scheduleNotification(60, {alert='c'}) or n.cancelNotification()");
		// Cancelling after scheduling removes both the posted notification and the pending alarm.
		assertEquals(0, posted.size());
		assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
	}

	@Test
	public void alertsWithoutTextOrWithUtcTimesAreRefused() {
		Game.start("n = require 'plugin.notifications'");
		// An alert table with no text raises an error.
		assertEquals(false, Game.eval("pcall(n.scheduleNotification, 5, {sound='x.wav'})"));
		// A time given as a date table is refused with this message.
		assertEquals("Using UTC time for notifications is Not Yet Implemented on Android.",
				Game.eval("select(2, pcall(n.scheduleNotification, {year=2030}, {alert='x'}))"));
	}
}
