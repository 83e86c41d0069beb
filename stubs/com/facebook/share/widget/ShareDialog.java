// Stand-in for the Facebook SDK's com.facebook.share.widget.ShareDialog (the Facebook SDK is not served here;
// there is no dialog to show): show answers on the main looper, through the registered CallbackManager, with
// the id of a new post.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

import java.util.UUID;

public class ShareDialog {
	private static final int REQUEST_CODE = FacebookSdk.getCallbackRequestCodeOffset() + 1;

	private CallbackManager callbackManager;

	public ShareDialog(Activity activity) {
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
		this.callbackManager = callbackManager;
		callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
			public void onActivityResult(int resultCode, Intent data) {
				if (resultCode == Activity.RESULT_OK) {
					callback.onSuccess(new Sharer.Result(data.getStringExtra("postId")));
				} else {
					callback.onCancel();
				}
			}
		});
	}

	public void show(ShareLinkContent content) {
		final Intent data = new Intent().putExtra("postId", UUID.randomUUID().toString());
		final CallbackManager target = callbackManager;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				target.onActivityResult(REQUEST_CODE, Activity.RESULT_OK, data);
			}
		});
	}
}
