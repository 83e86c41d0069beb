// Stand-in for the Facebook SDK's com.facebook.share.widget.ShareDialog (the Facebook SDK is not served here):
// show starts FacebookActivity for result, whose result, handed to the registered CallbackManager, is the id
// of a new post.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

import java.util.UUID;

public class ShareDialog {
	private static final int REQUEST_CODE = FacebookSdk.getCallbackRequestCodeOffset() + 1;

	private final Activity activity;

	public ShareDialog(Activity activity) {
		this.activity = activity;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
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
		activity.startActivityForResult(new Intent(activity, FacebookActivity.class).putExtra("postId", UUID.randomUUID().toString()), REQUEST_CODE);
	}
}
