// Stand-in for the Facebook SDK's com.facebook.CallbackManager (the Facebook SDK is not served here): hands
// each activity result to the callback registered for its request code.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;

public final class CallbackManager {
	private final HashMap<Integer, Callback> callbacks = new HashMap<Integer, Callback>();

	public interface Callback {
		void onActivityResult(int resultCode, Intent data);
	}

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	public void registerCallback(int requestCode, Callback callback) {
		callbacks.put(requestCode, callback);
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		Callback callback = callbacks.get(requestCode);
		if (callback == null) {
			return false;
		}
		callback.onActivityResult(resultCode, data);
		return true;
	}
}
