// Stand-in for Firebase's com.google.firebase.storage.UploadTask (Firebase is not served here): the task of
// storing an object, completed by the StorageReference that stores it.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

public class UploadTask extends Task<UploadTask.TaskSnapshot> {
	public static class TaskSnapshot {
	}
}
