// Stand-in for Firebase Performance Monitoring's com.google.firebase.perf.FirebasePerformance (Firebase is
// not served here): keeps whether performance data is collected.
package com.google.firebase.perf;

public class FirebasePerformance {
	private static final FirebasePerformance instance = new FirebasePerformance();

	private boolean collectionEnabled = true;

	public static FirebasePerformance getInstance() {
		return instance;
	}

	public synchronized void setPerformanceCollectionEnabled(boolean enabled) {
		collectionEnabled = enabled;
	}

	public synchronized boolean isPerformanceCollectionEnabled() {
		return collectionEnabled;
	}
}
