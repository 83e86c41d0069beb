// Stand-in for Firebase's com.google.firebase.storage.StorageMetadata (Firebase is not served here): a
// stored object's size.
package com.google.firebase.storage;

public class StorageMetadata {
	private final long sizeBytes;

	StorageMetadata(long sizeBytes) {
		this.sizeBytes = sizeBytes;
	}

	public long getSizeBytes() {
		return sizeBytes;
	}
}
