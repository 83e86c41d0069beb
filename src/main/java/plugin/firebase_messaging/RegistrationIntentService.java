/*
 * Background service that fetches the Firebase instance-ID token and, when one is returned, posts
 * it to the Lua runtime as a notification event of type firebaseRegistration carrying the token.
 * Any exception during the fetch or dispatch is caught and logged at debug level, and no event is
 * sent in that case.
 */
package plugin.firebase_messaging;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import br.com.draderex.tpnlibrary.LuaTools;
import br.com.draderex.tpnlibrary.TPNEnvironment;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;

public class RegistrationIntentService extends IntentService
{
	private static final String TAG = "FirebaseRegIntentServ";

	public RegistrationIntentService()
	{
		super(TAG);
	}

	private FirebaseInstanceId getInstanceId()
	{
		return FirebaseInstanceId.getInstance();
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		try
		{
			String token = getInstanceId().getToken();
			sendRegistrationToken(token);
		}
		catch (Exception e)
		{
			Log.d(TAG, "Failed to complete token refresh", e);
		}
	}

	private void sendRegistrationToken(String token)
	{
		// Only whether a token arrived is logged, never the token itself.
		Log.i(TAG, "Firebase Registration Token: " + (token != null ? "received" : "null"));
		if (token != null)
		{
			HashMap<Object, Object> event = new HashMap<>();
			event.put("name", "notification");
			event.put("type", "firebaseRegistration");
			event.put("token", token);
			TPNEnvironment.dispatchTask(LuaTools.createRuntimeEventDispatchTask(event));
		}
	}
}
