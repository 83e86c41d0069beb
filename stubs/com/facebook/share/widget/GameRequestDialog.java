// Stand-in for the Facebook SDK's com.facebook.share.widget.GameRequestDialog (the Facebook SDK is not served
// here): show starts FacebookActivity for result, whose result, handed to the registered CallbackManager, is
// that a new request went to the content's recipients.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GameRequestDialog {
	private static final int REQUEST_CODE = FacebookSdk.getCallbackRequestCodeOffset() + 4;

	private final Activity activity;

	public GameRequestDialog(Activity activity) {
		this.activity = activity;
	}

	public static final class Result {
		private final String requestId;
		private final List<String> requestRecipients;

		private Result(String requestId, List<String> requestRecipients) {
			this.requestId = requestId;
			this.requestRecipients = requestRecipients;
		}

		public String getRequestId() {
			return requestId;
		}

		public List<String> getRequestRecipients() {
			return requestRecipients;
		}
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
		callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
			public void onActivityResult(int resultCode, Intent data) {
				// Every result other than RESULT_OK counts as a cancel in this stub, whereas the
				// Facebook SDK reports a failed dialog through onError.
				if (resultCode == Activity.RESULT_OK) {
					callback.onSuccess(new Result(data.getStringExtra("request"), data.getStringArrayListExtra("to")));
				} else {
					callback.onCancel();
				}
			}
		});
	}

	public void show(GameRequestContent content) {
		List<String> recipients = content.getRecipients();
		activity.startActivityForResult(new Intent(activity, FacebookActivity.class)
				.putExtra("request", UUID.randomUUID().toString())
				.putStringArrayListExtra("to", recipients != null ? new ArrayList<String>(recipients) : new ArrayList<String>()), REQUEST_CODE);
	}
}
