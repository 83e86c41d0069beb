/*
 * Exposes a Lua library with one function, init, which checks that Google Play services are
 * available and, if they are, starts RegistrationIntentService in the background. The Lua caller
 * gets true when the service was started and false when Play services are unavailable. Both the
 * check and the service start use the application context of the activity held by TPNEnvironment.
 */
package plugin.firebase_messaging;

import android.content.Context;
import android.content.Intent;

import br.com.draderex.tpnlibrary.TPNEnvironment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

@SuppressWarnings("unused")
public class LuaLoader implements JavaFunction
{
	private boolean startRegistrationIntentService()
	{
		if (checkPlayServices())
		{
			Context context = TPNEnvironment.getActivity().getApplicationContext();
			Intent intent = new Intent(context, RegistrationIntentService.class);
			context.startService(intent);
			return true;
		}
		return false;
	}

	private boolean checkPlayServices()
	{
		GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
		// Any result other than SUCCESS, such as a missing, outdated or disabled Play services
		// install, counts as unavailable.
		int resultCode = apiAvailability.isGooglePlayServicesAvailable(TPNEnvironment.getActivity().getApplicationContext());
		return resultCode == ConnectionResult.SUCCESS;
	}

	@Override
	public int invoke(LuaState L)
	{
		String libName = L.toString(1);
		NamedJavaFunction[] luaFunctions = new NamedJavaFunction[]
		{
			new initFunction(),
		};
		L.register(libName, luaFunctions);

		return 1;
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
			L.pushBoolean(startRegistrationIntentService());
			return 1;
		}

	}
}
