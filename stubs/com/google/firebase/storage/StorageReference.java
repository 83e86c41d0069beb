// Stand-in for Firebase's com.google.firebase.storage.StorageReference (Firebase is not served here; nor is
// the storage server): an object in a bucket, kept as the file at its path in the bucket's folder.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * In this stub, each operation finishes on the calling thread against a local file, with no
 * network, progress or cancelling. getMetadata is built only from the file's length, while
 * Firebase metadata also carries the object's name, content type and times.
 */
public class StorageReference {
	private static final String NOT_FOUND = "Object does not exist at location.";

	private final File bucket;
	private final String path;

	StorageReference(File bucket, String path) {
		this.bucket = bucket;
		this.path = path == null ? "" : path;
	}

	private File file() {
		return new File(bucket, path);
	}

	public StorageReference child(String pathString) {
		return new StorageReference(bucket, path + "/" + pathString);
	}

	public UploadTask putBytes(byte[] bytes) {
		UploadTask task = new UploadTask();
		try {
			File file = file();
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(bytes);
			} finally {
				out.close();
			}
			task.setResult(new UploadTask.TaskSnapshot());
		} catch (IOException e) {
			task.setException(e);
		}
		return task;
	}

	public Task<StorageMetadata> getMetadata() {
		Task<StorageMetadata> task = new Task<StorageMetadata>();
		if (file().isFile()) {
			task.setResult(new StorageMetadata(file().length()));
		} else {
			task.setException(new IOException(NOT_FOUND));
		}
		return task;
	}

	public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
		Task<byte[]> task = new Task<byte[]>();
		try {
			File file = file();
			if (!file.isFile()) {
				throw new IOException(NOT_FOUND);
			}
			if (file.length() > maxDownloadSizeBytes) {
				throw new IOException("the maximum allowed buffer size was exceeded.");
			}
			byte[] bytes = new byte[(int) file.length()];
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			try {
				in.readFully(bytes);
			} finally {
				in.close();
			}
			task.setResult(bytes);
		} catch (IOException e) {
			task.setException(e);
		}
		return task;
	}

	public Task<Void> delete() {
		Task<Void> task = new Task<Void>();
		if (file().isFile() && file().delete()) {
			task.setResult(null);
		} else {
			task.setException(new IOException(NOT_FOUND));
		}
		return task;
	}
}
