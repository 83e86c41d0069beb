// Stand-in for Google Play services' com.google.android.gms.tasks.Task (Play services are not served here):
// an operation that the stand-in that started it completes with setResult or setException; the
// listeners then run on the main looper, as in the real SDK.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * In this stub, getResult returns the stored value, which is null when the task failed or is not
 * finished; the Play services Task throws in both cases. setResult and setException can also be
 * called again, where a real completion source throws.
 */
public class Task<TResult> {
	private final ArrayList<OnCompleteListener<TResult>> listeners = new ArrayList<OnCompleteListener<TResult>>();
	private boolean complete;
	private TResult result;
	private Exception exception;

	public boolean isSuccessful() {
		return complete && exception == null;
	}

	public TResult getResult() {
		return result;
	}

	public Exception getException() {
		return exception;
	}

	public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
		synchronized (listeners) {
			listeners.add(listener);
			if (!complete) {
				return this;
			}
		}
		notifyListener(listener);
		return this;
	}

	public Task<TResult> addOnSuccessListener(final OnSuccessListener<? super TResult> listener) {
		return addOnCompleteListener(new OnCompleteListener<TResult>() {
			public void onComplete(Task<TResult> task) {
				if (task.isSuccessful()) {
					listener.onSuccess(task.getResult());
				}
			}
		});
	}

	public Task<TResult> addOnFailureListener(final OnFailureListener listener) {
		return addOnCompleteListener(new OnCompleteListener<TResult>() {
			public void onComplete(Task<TResult> task) {
				if (!task.isSuccessful()) {
					listener.onFailure(task.getException());
				}
			}
		});
	}

	public void setResult(TResult result) {
		this.result = result;
		complete();
	}

	public void setException(Exception exception) {
		this.exception = exception;
		complete();
	}

	private void complete() {
		ArrayList<OnCompleteListener<TResult>> waiting;
		synchronized (listeners) {
			complete = true;
			waiting = new ArrayList<OnCompleteListener<TResult>>(listeners);
		}
		for (OnCompleteListener<TResult> listener : waiting) {
			notifyListener(listener);
		}
	}

	private void notifyListener(final OnCompleteListener<TResult> listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onComplete(Task.this);
			}
		});
	}
}
