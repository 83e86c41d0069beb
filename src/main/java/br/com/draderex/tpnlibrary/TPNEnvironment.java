package br.com.draderex.tpnlibrary;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;

import java.util.ArrayList;

import org.love2d.android.GameActivity;

/**
 * Joins the plugins to the engine: the game activity, its Lua state and the thread that owns it,
 * and the listeners of the activity's lifecycle, activity results and permission results.
 */
public final class TPNEnvironment {
	private static GameActivity activity;
	private static TPNRuntime runtime;
	private static Handler luaThreadHandler;
	private static ArrayList<TPNActivityListener> activityListeners = new ArrayList<TPNActivityListener>();
	private static ArrayList<TPNPermissionListener> permissionListeners = new ArrayList<TPNPermissionListener>();
	private static int nextPermissionRequestCode = 1;

	private TPNEnvironment() {
	}

	/**
	 * Called by the engine on the thread that owns the Lua state, before it runs the game: makes
	 * require "plugin.x" create plugin.x.LuaLoader and call its invoke with the module name.
	 */
	public static void attach(GameActivity gameActivity, LuaState L) {
		activity = gameActivity;
		runtime = new TPNRuntime(L);
		luaThreadHandler = new Handler(Looper.myLooper());
		activityListeners = new ArrayList<TPNActivityListener>();
		permissionListeners = new ArrayList<TPNPermissionListener>();

		L.getGlobal("package");
		L.getField(-1, "searchers");
		L.pushJavaObject(new JavaFunction() {
			public int invoke(LuaState L) {
				String name = L.checkString(1);
				try {
					L.pushJavaObject(Class.forName(name + ".LuaLoader").newInstance());
				} catch (ClassNotFoundException e) {
					L.pushString("\n\tno class '" + name + ".LuaLoader'");
				} catch (ReflectiveOperationException e) {
					throw new RuntimeException(e);
				}
				return 1;
			}
		});
		L.rawSet(-2, 3); // in place of LuaJ's own searcher of Java classes
		L.pop(2);
	}

	public static GameActivity getActivity() {
		return activity;
	}

	public static void runOnUiThread(Runnable runnable) {
		activity.runOnUiThread(runnable);
	}

	/** Runs the task, after those dispatched before it, on the thread that owns the Lua state. */
	public static void dispatchTask(final TPNRuntimeTask task) {
		luaThreadHandler.post(new Runnable() {
			public void run() {
				task.executeUsing(runtime);
			}
		});
	}

	public static void registerActivityListeners(TPNActivityListener listener) {
		if (!activityListeners.contains(listener)) {
			activityListeners.add(listener);
		}
	}

	/** @return the request code the listener is to ask its permissions with. */
	public static int registerPermissionListeners(TPNPermissionListener listener) {
		permissionListeners.add(listener);
		return nextPermissionRequestCode++;
	}

	public static void unregisterPermissionListeners(TPNPermissionListener listener) {
		permissionListeners.remove(listener);
	}

	// The engine hands its activity's calls on through these.

	private static ArrayList<TPNActivityListener> activityListeners() {
		return new ArrayList<TPNActivityListener>(activityListeners);
	}

	public static void onCreate() {
		for (TPNActivityListener listener : activityListeners()) {
			listener.onCreate();
		}
	}

	public static void onStart() {
		for (TPNActivityListener listener : activityListeners()) {
			listener.onStart();
		}
	}

	public static void onResume() {
		for (TPNActivityListener listener : activityListeners()) {
			listener.onResume();
		}
	}

	public static void onPause() {
		for (TPNActivityListener listener : activityListeners()) {
			listener.onPause();
		}
	}

	public static void onStop() {
		for (TPNActivityListener listener : activityListeners()) {
			listener.onStop();
		}
	}

	public static void onDestroy() {
		for (TPNActivityListener listener : activityListeners()) {
			listener.onDestroy();
		}
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (TPNActivityListener listener : activityListeners()) {
			listener.onActivityResult(requestCode, resultCode, data);
		}
	}

	public static void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		for (TPNPermissionListener listener : new ArrayList<TPNPermissionListener>(permissionListeners)) {
			listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}
