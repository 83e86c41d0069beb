package plugin.nativemisc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import br.com.draderex.tpnlibrary.Game;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.love2d.android.GameActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LuaLoaderTest {
	private static final String START = "m = require 'plugin.nativemisc'\nfunction saved(...) result = {...} end\n";

	/** Android's media store, keeping the one image inserted. */
	public static class Media extends ContentProvider {
		static File image;
		public boolean onCreate() { return true; }
		public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, 1); }
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			return ParcelFileDescriptor.open(image, ParcelFileDescriptor.parseMode(mode));
		}
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri uri) { return null; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
		public int delete(Uri u, String s, String[] a) { return 0; }
	}

	@Test
	public void answersAboutTheDevice() {
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.totalMem = 2L << 30;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		Game.start(START);
		assertEquals(Build.MODEL, Game.eval("m.getDeviceModel()"));
		assertEquals((double) Build.VERSION.SDK_INT, Game.eval("m.getAndroidApiLevel()"));
		assertEquals(Locale.getDefault().getLanguage(), Game.eval("m.getDeviceLanguage()"));
		assertEquals((double) (2L << 30), Game.eval("m.getDeviceMemoryTotal()"));
		assertEquals(true, Game.eval("m.hasAppInstalled('br.com.draderex.game')"));
		assertEquals(false, Game.eval("m.hasAppInstalled('no.such.app')"));
		Object adId = Game.eval("m.getAdvertisingId()");
		Object deviceId = Game.eval("m.getDeviceId()");
		assertEquals(36, ((String) adId).length());
		assertNotEquals(adId, deviceId);
		Game.start(START);
		assertEquals(adId, Game.eval("m.getAdvertisingId()"));
		assertEquals(deviceId, Game.eval("m.getDeviceId()"));
	}

	@Test
	public void saveToGalleryWritesTheImageOrReportsTheDenial() throws Exception {
		Media.image = File.createTempFile("image", ".png");
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		GameActivity activity = Game.start(START + "m.saveToGallery('PNG\\0data', saved)");
		assertEquals(true, Game.eval("result[1]"));
		assertArrayEquals("PNG\0data".getBytes(), Files.readAllBytes(Media.image.toPath()));

		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Game.eval("m.saveToGallery('x', saved)");
		String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
		activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
				permissions, new int[] {PackageManager.PERMISSION_DENIED});
		assertEquals(false, Game.eval("result[1]"));
		assertEquals("Permission denied.", Game.eval("result[2]"));
	}

	@Test
	public void showActivityPopupSharesTheImageThroughTheFileProvider() throws Exception {
		File image = File.createTempFile("image", ".png");
		Files.write(image.toPath(), "PNG".getBytes());
		GameActivity activity = Game.start(START + "m.showActivityPopup({message='Hi', url='http://a.b', imagePath=[[" + image + "]]})");
		Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Hi", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("http://a.b", share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("image/png", share.getType());
		Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content://br.com.draderex.game.fileprovider/cache/sharedImage.png", uri.toString());
		byte[] shared = new byte[3];
		InputStream in = activity.getContentResolver().openInputStream(uri);
		in.read(shared);
		in.close();
		assertArrayEquals("PNG".getBytes(), shared);
	}
}
