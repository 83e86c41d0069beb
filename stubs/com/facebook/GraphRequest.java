// Stand-in for the Facebook SDK's com.facebook.GraphRequest (the Facebook SDK is not served here; there is no
// Graph server): answers on the main looper, without a token an error, with one a JSON body naming the path
// and the token's user.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
	private final AccessToken accessToken;
	private final String graphPath;
	private final Callback callback;

	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback, String version) {
		this.accessToken = accessToken;
		this.graphPath = graphPath;
		this.callback = callback;
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onCompleted(execute());
			}
		});
	}

	private GraphResponse execute() {
		if (accessToken == null) {
			return new GraphResponse(null, new FacebookRequestError(104, -1, "An access token is required to request this resource.",
					"Please log into this app again to reconnect your Facebook account."));
		}
		try {
			return new GraphResponse(new JSONObject().put("path", graphPath).put("user", accessToken.getUserId()).toString(), null);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
}
