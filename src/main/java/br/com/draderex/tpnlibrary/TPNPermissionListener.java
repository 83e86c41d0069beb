package br.com.draderex.tpnlibrary;

/** Receives the game activity's permission results; see TPNEnvironment.registerPermissionListeners. */
public interface TPNPermissionListener {
	void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults);
}
