// Stand-in for Firebase's com.google.firebase.storage.FirebaseStorage (Firebase is not served here; nor is
// the storage server): the storage of the default app, which keeps each bucket as a folder in the app's
// files dir.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.firebase.FirebaseApp;

import java.io.File;

public class FirebaseStorage {
	private final File root;

	private FirebaseStorage(File root) {
		this.root = root;
	}

	public static FirebaseStorage getInstance() {
		return new FirebaseStorage(FirebaseApp.getInstance().getApplicationContext().getFilesDir());
	}

	public StorageReference getReferenceFromUrl(String fullUrl) {
		Uri uri = Uri.parse(fullUrl);
		if (!"gs".equals(uri.getScheme()) || uri.getAuthority() == null) {
			throw new IllegalArgumentException("The storage Uri could not be parsed.");
		}
		return new StorageReference(new File(root, uri.getAuthority()), uri.getPath());
	}
}
