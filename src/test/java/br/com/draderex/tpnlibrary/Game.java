package br.com.draderex.tpnlibrary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;

import com.naef.jnlua.LuaState;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.love2d.android.GameActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

/** Plays the host's part for tests and the example: starts GameActivity on a game and keeps it going. */
public final class Game {
	/**
	 * Lua that logs the callbacks a plugin calls: watch(plugin) gives each of its register...Callback
	 * functions a logger, on(name) makes one; take() gives the log and clears it.
	 */
	public static final String CALLBACK_LOG = "log = ''\n"
			+ "function on(n) return function(...) local a = {n, ...} for i = 2, select('#', ...) + 1 do a[i] = tostring(a[i]) end log = log .. table.concat(a, ',') .. ' ' end end\n"
			+ "function watch(p) for k, f in pairs(p) do local n = k:match('^register(.+)Callback$') if n then f(on(n)) end end end\n"
			+ "function take() local r = log log = '' return r end\n";

	/** The open activities, GameActivity first, each with the request code it was started for (-1 for none). */
	private static final Map<ActivityController<? extends Activity>, Integer> activities = new LinkedHashMap<ActivityController<? extends Activity>, Integer>();
	/**
	 * The GameActivity of the last start; results from the activities it started are handed to it.
	 */
	private static GameActivity game;

	private Game() {
	}

	/** Starts GameActivity on a new game folder whose main.lua is the given code. */
	public static GameActivity start(String mainLua) {
		return start(mainLua, null);
	}

	/** The same, as a link with the given data Uri launches it, if there is one. */
	public static GameActivity start(String mainLua, Uri data) {
		try {
			// Each start gets a fresh temporary folder, so no earlier game's files are seen.
			File folder = Files.createTempDirectory("game").toFile();
			Files.write(new File(folder, "main.lua").toPath(), mainLua.getBytes("UTF-8"));
			return start(folder, data);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static GameActivity start(File folder, Uri data) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
				.putExtra(GameActivity.EXTRA_GAME, folder.getAbsolutePath()).setData(data);
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
		// A new start replaces the activities of the previous one, which then no longer receive
		// results.
		activities.clear();
		activities.put(controller, -1);
		game = controller.get();
		// Returns only once main.lua and the work it set off have gone quiet.
		idle();
		return game;
	}

	/** Evaluates a Lua expression as a task on the Lua thread, after the game has gone quiet. */
	public static Object eval(final String expression) {
		// One-element arrays carry the result and the error out of the anonymous task.
		final Object[] result = new Object[1];
		final RuntimeException[] error = new RuntimeException[1];
		TPNEnvironment.dispatchTask(new TPNRuntimeTask() {
			public void executeUsing(TPNRuntime runtime) {
				LuaState L = runtime.getLuaState();
				try {
					// The "return " prefix means only expressions load here. Statements go through
					// run, which wraps them.
					L.load(new ByteArrayInputStream(("return " + expression).getBytes("UTF-8")), "eval");
					L.call(0, 1);
					result[0] = L.checkJavaObject(-1, Object.class);
					L.pop(1);
				} catch (IOException e) {
					throw new RuntimeException(e);
				} catch (RuntimeException e) {
					// Lua errors are kept and rethrown on the test's thread once idle has run the
					// task.
					error[0] = e;
				}
			}
		});
		// The task runs only when the main looper is idled.
		idle();
		if (error[0] != null) {
			throw error[0];
		}
		return result[0];
	}

	/** Runs the Lua statements as a task on the Lua thread. */
	public static void run(String lua) {
		// An immediately called function turns statements into an expression; its value is nil.
		eval("(function() " + lua + " end)()");
	}

	/** Runs the Lua statements as a task and gives what the watched callbacks logged meanwhile. */
	public static Object logged(String lua) {
		run(lua);
		return eval("take()");
	}

	/** Evaluates the expression until it is neither nil nor false, for ten seconds at most: for work on real threads. */
	public static Object await(String expression) {
		Object value = null;
		// Any value other than nil or false ends the loop, including 0 and the empty string. The
		// ten seconds are checked only between evals, and each eval can itself idle for up to ten
		// seconds.
		for (long end = System.currentTimeMillis() + 10000; (value == null || Boolean.FALSE.equals(value)) && System.currentTimeMillis() < end; ) {
			value = eval(expression);
		}
		return value;
	}

	public static void idle() {
		// 10 s at most. 100 ms of quiet is five rounds of 20 ms.
		idle(10000, 100);
	}

	/**
	 * Does what Android would do until the game has been quiet for quietMillis or the time limit
	 * passes: runs the main looper, starts the services that were started, builds the activities of
	 * this app that were started and, once finishing, takes them down and hands their results on to
	 * GameActivity, fires each alarm when it falls due and, while an activity other than GameActivity
	 * is open, lets the clock run to the next posted task.
	 */
	public static void idle(long limitMillis, long quietMillis) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
		long end = System.currentTimeMillis() + limitMillis;
		int quiet = 0;
		// quiet counts consecutive rounds in which nothing happened, each followed by a 20 ms
		// sleep. A quietMillis of 2000 therefore needs 100 such rounds.
		while (quiet * 20 < quietMillis && System.currentTimeMillis() < end) {
			// Checked before idle runs, so a round that ran queued tasks counts as busy.
			boolean busy = !looper.isIdle();
			looper.idle();
			Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			// Only activities that GameActivity started are picked up here.
			ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
			ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
			if (started != null) {
				startActivity(started);
				busy = true;
			}
			// Runs after startActivity, so an activity that finishes during its own setup is
			// closed in the same round.
			busy |= closeFinishing();
			if (service != null) {
				startService(service);
				busy = true;
			} else if (!busy && alarm != null) {
				boolean elapsed = alarm.getType() == AlarmManager.ELAPSED_REALTIME || alarm.getType() == AlarmManager.ELAPSED_REALTIME_WAKEUP;
				// Elapsed alarms are measured against elapsedRealtime and the others against wall
				// time. An overdue alarm fires without moving the clock.
				long wait = alarm.getTriggerAtMs() - (elapsed ? SystemClock.elapsedRealtime() : System.currentTimeMillis());
				looper.idleFor(Math.max(wait, 0), TimeUnit.MILLISECONDS);
				alarms.fireAlarm(alarm);
				busy = true;
			} else if (!busy && activities.size() > 1 && !looper.getNextScheduledTaskTime().isZero()) {
				looper.runToNextTask();
				busy = true;
			}
			if (busy) {
				quiet = 0;
			} else {
				quiet++;
				try {
					Thread.sleep(20); // background threads run for real
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static void startService(Intent intent) {
		if (intent.getComponent() == null) {
			return; // bindService records its intent as started too; one naming no class of this app starts nothing
		}
		try {
			Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			// Flags 0, start id 1.
			Robolectric.buildService(type, intent).create().startCommand(0, 1);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static void startActivity(ShadowActivity.IntentForResult started) {
		if (started.intent.getComponent() == null) {
			return; // one naming no class of this app, such as a chooser, opens nothing here
		}
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started.intent.getComponent().getClassName());
			// The request code is kept so the activity's result goes back to GameActivity under
			// it.
			activities.put(Robolectric.buildActivity(type, started.intent).setup(), started.requestCode);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Takes each finishing activity through pause, stop and destroy, handing a result on to GameActivity. */
	private static boolean closeFinishing() {
		boolean closed = false;
		// Iterates over a copy, because entries are removed inside the loop.
		for (Map.Entry<ActivityController<? extends Activity>, Integer> open : new ArrayList<Map.Entry<ActivityController<? extends Activity>, Integer>>(activities.entrySet())) {
			Activity activity = open.getKey().get();
			if (activity.isFinishing()) {
				open.getKey().pause().stop().destroy();
				activities.remove(open.getKey());
				// A value of -1 means no result is expected, as with GameActivity itself, which is
				// then only taken down.
				if (open.getValue() >= 0) {
					shadowOf(game).callOnActivityResult(open.getValue(), shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
				}
				closed = true;
			}
		}
		return closed;
	}
}
