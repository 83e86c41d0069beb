/*
 * Schedules local notifications requested from Lua and posts them one at a time through a chain of
 * alarms. Requests live in shared static state: a map from trigger time to display options and a
 * sorted list of those times. currentNotification points at the next time to arm. Each alarm sends
 * a broadcast to this same class; onReceive posts the prebuilt notification and arms only the
 * following time. A request earlier than all stored ones cancels the pending intents and restarts
 * the chain; cancelNotification clears everything.
 */
package plugin.notifications;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.util.Log;

import br.com.draderex.tpnlibrary.JF;
import br.com.draderex.tpnlibrary.TPNEnvironment;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaRuntimeException;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings({"unused", "WeakerAccess", "FieldCanBeLocal", "Convert2Lambda", "Anonymous2MethodRef"})
public class LuaLoader extends BroadcastReceiver implements JavaFunction {

    // Intent extra keys that carry the built notification and its id from the alarm to onReceive.
    public final static String NOTIFICATION = "notification";
    public final static String NOTIFICATION_ID = "notification-id";

    // Count of notifications armed since the last reset; used as the PendingIntent request code
    // and in the new-alerts text.
    private static int mIncrementalNotificationId = 0;
    // Index into notificationTimes of the next time to arm; after arming it equals the number
    // already armed, so 1 means the first one.
    private static int currentNotification = 0;

    // Keys are trigger times in elapsed-realtime milliseconds, made unique by
    // scheduleLuaNotification before insertion.
    private static HashMap<Double, CustomNotification> notificationMessages = new HashMap<>();
    private static List<Double> notificationTimes = new ArrayList<>();
    // Every PendingIntent created since the last reset, kept so cancellation can reach each of
    // them.
    private static List<PendingIntent> pendingIntentsList = new ArrayList<>();


    // Runs when an alarm fires: posts the notification carried in the intent, then arms the next
    // stored time, which continues the chain.
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = intent.getParcelableExtra(NOTIFICATION);
        int id = intent.getIntExtra(NOTIFICATION_ID, 0);
        // The id is always 1 as set in createPendingIntent, so each new post replaces the previous
        // notification, whose text already summarizes the earlier ones.
        notificationManager.notify(id, notification);

        scheduleNextNotification(context);
    }

    // Icons are looked up by drawable name in the app's resources, the title is the app label, and
    // tapping relaunches the app's launch activity with a NotificationType extra of local.
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    Notification createNotification(CustomNotification currentNotificationMessage, double notificationTime, Context context)
    {
        int appNameId = context.getApplicationInfo().labelRes;
        String packageName = context.getPackageName();

        int smallIconId = context.getResources().getIdentifier("notificationicon", "drawable", packageName);
        int largeIconId = context.getResources().getIdentifier("corona_statusbar_icon_default", "drawable", packageName);

        Intent notificationIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        notificationIntent.putExtra("NotificationType", "local");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The first armed notification shows its own message; later ones show a count instead,
        // e.g. the third shows You have 3 new alerts, since both counters advance together.
        String notificationMessage = (currentNotification == 1) ? currentNotificationMessage.getMessage() : "You have " + mIncrementalNotificationId + " new alerts";

        List<Integer> notificationColor = currentNotificationMessage.getColor();

        Notification.Builder normalNotificationBuilder = new Notification.Builder(context);
            normalNotificationBuilder.setContentTitle(context.getString(appNameId))
                    .setContentText(notificationMessage)
                    .setSmallIcon(smallIconId)
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent)
                    .setSound(currentNotificationMessage.getSound())
                    .setLights(Color.WHITE,currentNotificationMessage.getNotificationLed().get(0),
                            currentNotificationMessage.getNotificationLed().get(1));

        // Grouping exists from API 20; once more than one has been armed, the notification is
        // marked as the group summary.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            normalNotificationBuilder.setGroupSummary(currentNotification > 1)
                    .setGroup("draderexNotification");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The stored list is RGBA while argb wants alpha first, so index 3 is passed before
            // indexes 0 to 2; the default list gives alpha 255 with red 26, green 179 and blue
            // 255.
            normalNotificationBuilder.setColor(Color.argb(notificationColor.get(3),
                    notificationColor.get(0),
                    notificationColor.get(1),
                    notificationColor.get(2)));
        }

        Notification.InboxStyle inBoxStyle = new Notification.InboxStyle();
        inBoxStyle.setBigContentTitle(context.getString(appNameId));

        if (currentNotificationMessage.getUseLargeIcon())
        normalNotificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),largeIconId));

        if (currentNotification > 1) {
            inBoxStyle.setSummaryText(currentNotification + " new alerts ");
        }

        // The expanded inbox view lists the messages of every stored time up to and including this
        // one, in time order, e.g. the third time shows three lines.
        for (int i = 0; i <= notificationTimes.indexOf(notificationTime); i++) {
            inBoxStyle.addLine(notificationMessages.get(notificationTimes.get(i)).getMessage());
        }

        normalNotificationBuilder.setStyle(inBoxStyle);

        return normalNotificationBuilder.build();
    }

    // The request code mIncrementalNotificationId differs for each notification armed since the
    // last reset, so FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier pending
    // intent.
    public PendingIntent createPendingIntent(Context context, Notification notification) {
        Intent notificationIntent = new Intent(context, LuaLoader.class);
        notificationIntent.putExtra(NOTIFICATION_ID, 1);
        notificationIntent.putExtra(NOTIFICATION, notification);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, mIncrementalNotificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        pendingIntentsList.add(pendingIntent);
        return pendingIntent;
    }

    // The time is elapsed realtime in ms, matching calculateTimeToNotify; ELAPSED_REALTIME does
    // not wake the device, so a due alarm is delivered when the device next wakes.
    public void scheduleNotification(Context context, double notificationTime, PendingIntent pendingIntent)
    {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        alarmManager.set(AlarmManager.ELAPSED_REALTIME, (long) notificationTime, pendingIntent);
    }

    // Arms the time at index currentNotification, if any remain. Both counters advance before the
    // notification is built because createNotification reads them to choose its text and summary.
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void scheduleNextNotification(Context context)
    {
        if (currentNotification < notificationTimes.size())
        {
            double notificationTime = notificationTimes.get(currentNotification);
            CustomNotification currentNotificationMessage = notificationMessages.get(notificationTime);
            currentNotification++;
            mIncrementalNotificationId++;
            Notification notification = createNotification(currentNotificationMessage, notificationTime, context);
            PendingIntent pendingIntent = createPendingIntent(context, notification);
            scheduleNotification(context, notificationTime, pendingIntent);
        }
    }

    // Removes all of the app's posted notifications, cancels every pending alarm and resets the
    // shared state, so the next request starts a new chain from index 0.
    public void cancelNotification (Context context)
    {
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancelAll();

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        for (PendingIntent pi : pendingIntentsList) {
            am.cancel(pi);
            pi.cancel();
        }

        pendingIntentsList.clear();
        notificationMessages.clear();
        notificationTimes.clear();
        mIncrementalNotificationId = 0;
        currentNotification = 0;
    }

    // Display options read from one Lua request: message, sound URI, RGBA color as 0 to 255
    // integers, large-icon flag, and LED on/off times in ms.
    private class CustomNotification {

        private String message;
        private Uri sound;
        private List<Integer> color;
        private Boolean useLargeIcon;
        private List<Integer> notificationLed;


        CustomNotification(String message, Uri sound, List<Integer> color, Boolean useLargeIcon, List<Integer> notificationLed)
        {
            this.message = message;
            this.sound = sound;
            this.color = color;
            this.useLargeIcon = useLargeIcon;
            this.notificationLed = notificationLed;
        }

        public String getMessage() {
            return message;
        }

        public Uri getSound() {
            return sound;
        }

        public List<Integer> getColor() {
            return color;
        }

        Boolean getUseLargeIcon() {
            return useLargeIcon;
        }

        List<Integer> getNotificationLed() {
            return notificationLed;
        }
    }

    @Override
    public int invoke(LuaState L) {
        // Argument 1 names the table the two functions are registered under.
        String libName = L.checkString(1);

        L.register(libName, new NamedJavaFunction[]{
                new JF("cancelNotification", new JavaFunction() {
                    public int invoke(LuaState L) {
                        cancelNotification(TPNEnvironment.getActivity().getApplicationContext());
                        return 0;
                    }
                }),
                new JF("scheduleNotification", new JavaFunction() {
                    public int invoke(LuaState L) {
                        // Below API 16 the request is ignored without error, since building the
                        // notification uses JELLY_BEAN APIs.
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            createAndScheduleLuaNotification(L, TPNEnvironment.getActivity().getApplicationContext());
                        }
                        return 0;
                    }
                })
        });

        return 1; // table of functions
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void createAndScheduleLuaNotification(LuaState L, Context context)
    {
        // Lua passes the delay in seconds as argument 1 and the options table as argument 2.
        double timeToNotify = calculateTimeToNotify(L, 1);
        CustomNotification luaNotification = createLuaNotification(L, context);
        scheduleLuaNotification(context, timeToNotify, luaNotification);
    }

    // Converts a delay in seconds to an absolute elapsed-realtime time in ms, e.g. 60 on a device
    // up for 5000 ms gives 65000. A table argument raises a Lua error instead.
    private double calculateTimeToNotify(LuaState L, int parameterID)
    {
        double timeToNotify;

        if (L.isTable(parameterID)) {
            throw new LuaRuntimeException("Using UTC time for notifications is Not Yet Implemented on Android.");
        } else timeToNotify = L.checkNumber(parameterID);
        timeToNotify *= 1000;
        timeToNotify += SystemClock.elapsedRealtime();

        return timeToNotify;
    }

    @NonNull
    private CustomNotification createLuaNotification(LuaState L, Context context) {
        String notificationMessage;
        // alert is required and checkString raises a Lua error without it; each other field is
        // pushed, read at index -1 and popped, falling back to a default when nil or malformed.
        L.checkType(2, LuaType.TABLE);

        L.getField(2, "alert");
        notificationMessage = L.checkString(-1);


        L.getField(2, "sound");
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if (!L.isNil(-1)) {
            try {
                L.checkString(-1);
                // The extension is dropped to get the raw resource name, e.g. ping.ogg becomes
                // ping, and the resource id found for it is turned into an android.resource URI.
                String[] soundFileName = L.checkString(-1).split("\\.");

                int resID = context.getResources().getIdentifier(soundFileName[0], "raw", context.getPackageName());
                sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + resID);

            } catch (Exception e) {
                Log.i("draderexException", "Exception get notification SOUND from lua : " + e);
                sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            }
        }
        L.pop(1);

        L.getField(2, "iconColor");
        List<Integer> notificationColor = new ArrayList<>(Arrays.asList(26, 179, 255, 255)); // default color, RGBA

        if (!L.isNil(-1)) {
            try {
                notificationColor.clear();

                // Reads array entries 1 to 4 as 0 to 1 fractions and scales them to 0 to 255
                // rounding up, e.g. 0.5 gives ceil(127.5) = 128.
                for (int i = 1; i < 5; i++) {
                    L.rawGet(-1, i);
                    notificationColor.add((int) Math.ceil(L.checkNumber(-1)*255));
                    L.pop(1);
                }
            } catch (Exception e) {
                Log.i("draderexException", "Exception get notification ICON COLOR from lua : " + e);
                notificationColor = new ArrayList<>(Arrays.asList(26, 179, 255, 255));
            }
        }
        L.pop(1);

        L.getField(2, "useLargeIcon");
        // toBoolean follows Lua truthiness, so a missing field gives false.
        Boolean useLargeIcon = L.toBoolean(-1);
        L.pop(1);

        L.getField(2, "led");
        List<Integer> notificationLed = new ArrayList<>(Arrays.asList(1000, 1000)); // default LED on/off times in ms

        if (!L.isNil(-1)) {
            try {
                notificationLed.clear();

                // timeOn and timeOff are read from the led table in ms and truncated to int; a
                // failure restores both 1000 ms defaults.
                L.getField(-1, "timeOn");
                notificationLed.add((int) L.checkNumber(-1));
                L.pop(1);
                L.getField(-1, "timeOff");
                notificationLed.add((int) L.checkNumber(-1));
                L.pop(1);
            } catch (Exception e) {
                Log.i("draderexException", "Exception get notification LED configurations from lua : " + e);
                notificationLed = new ArrayList<>(Arrays.asList(1000, 1000));
            }
        }
        L.pop(1);

        return new CustomNotification(notificationMessage, sound, notificationColor, useLargeIcon, notificationLed);
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void scheduleLuaNotification(Context context, double timeToNotify, CustomNotification newNotification)
    {
        // Times are map keys, so a request colliding with a stored time is moved forward 1 ms
        // until free, e.g. two requests at 65000 end up at 65000 and 65001.
        while (notificationMessages.keySet().contains(timeToNotify)) {
            //If notification is for same instant as other notification, just add 1 ms extra to avoid issues
            timeToNotify++;
        }

        notificationMessages.put(timeToNotify, newNotification);
        notificationTimes.add(timeToNotify);
        // Sorting keeps the list in firing order, so the chain's index walks forward in time.
        Collections.sort(notificationTimes);

        // Index 0 means the new time precedes every stored one, so the armed alarms are cancelled
        // and the chain restarts from it. Otherwise it is armed at once only when the chain has
        // ended: currentNotification equal to size - 1 means every earlier time was armed, and a
        // last armed time not after now means it already fired. In any other case the running
        // chain reaches it later.
        if (notificationTimes.indexOf(timeToNotify) == 0) {

            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            for (PendingIntent pi : pendingIntentsList) {
                am.cancel(pi);
                pi.cancel();
            }

            pendingIntentsList.clear();
            mIncrementalNotificationId = 0;
            currentNotification = 0;
            scheduleNextNotification(context);
        } else if (currentNotification == notificationTimes.size() - 1 && notificationTimes.get(currentNotification - 1) <= SystemClock.elapsedRealtime()) {
            // The earlier notifications have all been shown, so the chain has ended: go on with the new one
            scheduleNextNotification(context);
        }
    }
}
