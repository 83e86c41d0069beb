/*
 * Bridges Firebase Remote Config to Lua. init caches the shared FirebaseRemoteConfig instance and
 * reports whether the last fetch succeeded or was throttled; fetch asks for fresh values and later
 * calls a Lua callback with the outcome; activateFetched applies them; and the three getters read
 * one key as a string, number or boolean. init must run before fetch, activateFetched or any
 * getter, because they all use the cached remoteConfig field, which stays null until then.
 */
package plugin.firebase_remote_config;

import br.com.draderex.tpnlibrary.TPNEnvironment;
import br.com.draderex.tpnlibrary.TPNRuntime;
import br.com.draderex.tpnlibrary.TPNRuntimeTask;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

@SuppressWarnings("unused")
public class LuaLoader implements JavaFunction
{
	/**
	 * Set only by init; read by fetch, activateFetched and the getters.
	 */
	private FirebaseRemoteConfig remoteConfig;

	/**
	 * Reads argument 1 as the key. A value whose source is static means the key has neither a
	 * fetched nor a default value, so nil is pushed and null returned; callers then push nothing
	 * more, and their return of 1 hands that nil to Lua.
	 */
	private FirebaseRemoteConfigValue getValueOrPushNil(LuaState L)
	{
		String key = L.checkString(1);
		FirebaseRemoteConfigValue data = remoteConfig.getValue(key);

		if (data.getSource() == FirebaseRemoteConfig.VALUE_SOURCE_STATIC) //key not found
		{
			L.pushNil();
			data = null;
		}
		return data;
	}

	@Override
	public int invoke(LuaState L)
	{
		String libName = L.toString(1);
		NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
				new initFunction(),
				new setDeveloperModeFunction(),
				new fetchFunction(),
				new activateFetchedFunction(),
				new getBooleanFunction(),
				new getNumberFunction(),
				new getStringFunction(),
		};
		L.register(libName, luaFunctions);
		return 1;
	}

	private class getStringFunction implements NamedJavaFunction
	{
		@Override
		public String getName()
		{
			return "getString";
		}

		@Override
		public int invoke(LuaState L)
		{
			FirebaseRemoteConfigValue data = getValueOrPushNil(L);
			if (data != null)
				L.pushString(data.asString());
			return 1;
		}
	}

	private class getNumberFunction implements NamedJavaFunction
	{
		@Override
		public String getName()
		{
			return "getNumber";
		}

		@Override
		public int invoke(LuaState L)
		{
			FirebaseRemoteConfigValue data = getValueOrPushNil(L);
			if (data != null)
				L.pushNumber(data.asDouble());
			return 1;
		}
	}

	private class getBooleanFunction implements NamedJavaFunction
	{
		@Override
		public String getName()
		{
			return "getBoolean";
		}

		@Override
		public int invoke(LuaState L)
		{
			FirebaseRemoteConfigValue data = getValueOrPushNil(L);
			if (data != null)
				L.pushBoolean(data.asBoolean());
			return 1;
		}
	}

	private class activateFetchedFunction implements NamedJavaFunction
	{
		@Override
		public String getName()
		{
			return "activateFetched";
		}

		@Override
		public int invoke(LuaState L)
		{
			L.pushBoolean(remoteConfig.activateFetched());
			return 1;
		}
	}

	private class fetchFunction implements NamedJavaFunction
	{
		@Override
		public String getName()
		{
			return "fetch";
		}

		@Override
		public int invoke(LuaState L)
		{
			// Trims the stack to argument 1 so that ref pops exactly the callback into the
			// registry; if no callback was passed the slot holds nil, ref returns a negative
			// reference, and FetchCallbackTask then skips the call.
			L.setTop(1);
			final int fetchCallback = L.ref(LuaState.REGISTRYINDEX);
			// A cache expiration of 0 asks for values from the server rather than from cache. The
			// result is handed to the runtime as a task instead of calling Lua from the listener,
			// and this function returns no values.
			remoteConfig.fetch(0).addOnCompleteListener(new OnCompleteListener<Void>()
			{
				@Override
				public void onComplete(Task<Void> task)
				{
					TPNEnvironment.dispatchTask(new FetchCallbackTask(fetchCallback, task.isSuccessful()));
				}
			});
			return 0;
		}
	}

	/**
	 * Runs on the Lua runtime: pushes the registry-held callback, releases its reference, then
	 * calls it with the fetch success flag. Each fetch creates one task, so each reference is
	 * released once.
	 */
	private final class FetchCallbackTask implements TPNRuntimeTask
	{
		private final int callback;
		private final boolean status;

		FetchCallbackTask(int callback, boolean status)
		{
			this.callback = callback;
			this.status = status;
		}

		@Override
		public void executeUsing(TPNRuntime runtime)
		{
			if (callback >= 0)
			{
				LuaState L = runtime.getLuaState();
				L.rawGet(LuaState.REGISTRYINDEX, callback);
				// The function is already on the stack, so releasing the registry slot here does
				// not stop the call below.
				L.unref(LuaState.REGISTRYINDEX, callback);
				L.pushBoolean(status);
				L.call(1, 0);
			}
		}
	}

	private class setDeveloperModeFunction implements NamedJavaFunction
	{
		@Override
		public String getName()
		{
			return "setDeveloperMode";
		}

		@Override
		public int invoke(LuaState L)
		{
			// Developer mode is always switched on; Lua arguments are ignored. The settings go to
			// the singleton instance, so they also take effect when called before init.
			FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
					.setDeveloperModeEnabled(true)
					.build();
			FirebaseRemoteConfig.getInstance().setConfigSettings(configSettings);
			return 0;
		}
	}

	private class initFunction implements NamedJavaFunction
	{
		@Override
		public String getName()
		{
			return "init";
		}

		@Override
		public int invoke(LuaState L)
		{
			remoteConfig = FirebaseRemoteConfig.getInstance();
			// Throttled is treated the same as success; any other status, such as no fetch yet or
			// a failed fetch, gives false.
			int status = remoteConfig.getInfo().getLastFetchStatus();
			L.pushBoolean(status == FirebaseRemoteConfig.LAST_FETCH_STATUS_THROTTLED ||
					status == FirebaseRemoteConfig.LAST_FETCH_STATUS_SUCCESS);
			return 1;
		}
	}
}
