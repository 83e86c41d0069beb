// Stand-in for the Facebook SDK's com.facebook.applinks.AppLinkData (Facebook's deferred app links are a
// service, not served here): the deferred app link is the data Uri of the Intent that launched the game
// activity, or none; the handler gets it on the main looper.
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import br.com.draderex.tpnlibrary.TPNEnvironment;

public class AppLinkData {
	private final Uri targetUri;

	private AppLinkData(Uri targetUri) {
		this.targetUri = targetUri;
	}

	public interface CompletionHandler {
		void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
	}

	public static void fetchDeferredAppLinkData(Context context, final CompletionHandler completionHandler) {
		final Uri data = TPNEnvironment.getActivity().getIntent().getData();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				completionHandler.onDeferredAppLinkDataFetched(data != null ? new AppLinkData(data) : null);
			}
		});
	}

	public Uri getTargetUri() {
		return targetUri;
	}
}
