package plugin.nativemisc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import br.com.draderex.tpnlibrary.Game;

import java.io.File;
import java.io.FileNotFoundException;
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
	/**
	 * saved keeps every callback argument in result, so tests can read the flag and the message
	 * separately.
	 */
	private static final String START = "m = require 'plugin.nativemisc'\nfunction saved(...) result = {...} end\n";
	private static final String WRITE = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

	/** Android's media store, keeping the one image inserted. */
	public static class Media extends ContentProvider {
		static File image;
		static ParcelFileDescriptor opened;
		public boolean onCreate() { return true; }
		public Uri insert(Uri uri, ContentValues v) { return ContentUris.withAppendedId(uri, 1); }
		/**
		 * The descriptor is kept so the test can check that the plugin closed it.
		 */
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException { return opened = ParcelFileDescriptor.open(image, ParcelFileDescriptor.parseMode(mode)); }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
		public int delete(Uri u, String s, String[] a) { return 0; }
	}

	@Test
	public void answersAboutTheDevice() {
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// 1 << 30 is 1073741824 bytes, which getDeviceMemoryTotal must report unchanged.
		memory.totalMem = 1 << 30;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		Game.start(START);
		// Model, API level, language and memory are concatenated, then hasAppInstalled gives true
		// for the game's own package and false for an unknown one.
		assertEquals(Build.MODEL + Build.VERSION.SDK_INT + Locale.getDefault().getLanguage() + (1 << 30) + "truefalse",
				Game.eval("m.getDeviceModel() .. m.getAndroidApiLevel() .. m.getDeviceLanguage() .. m.getDeviceMemoryTotal()"
						+ " .. tostring(m.hasAppInstalled('br.com.draderex.game')) .. tostring(m.hasAppInstalled('no.such.app'))"));
		Object ids = Game.eval("m.getAdvertisingId() .. ' ' .. m.getDeviceId()");
		// Each id is 36 characters and the space sits at index 36; the two ids must differ.
		assertNotEquals(((String) ids).substring(0, 36), ((String) ids).substring(37));
		// A fresh start must give the same ids again, so both persist between runs.
		Game.start(START);
		assertEquals(ids, Game.eval("m.getAdvertisingId() .. ' ' .. m.getDeviceId()"));
	}

	@Test
	public void saveToGalleryWritesTheImageOrReportsTheDenial() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Media.image = File.createTempFile("image", ".png");
		// Registering Media under the MediaStore authority routes the plugin's insert and openFile
		// to it.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		shadowOf(app).grantPermissions(WRITE);
		GameActivity activity = Game.start(START + "m.saveToGallery('PNG\\0data', saved)");
		assertEquals(true, Game.eval("result[1]"));
		assertArrayEquals("PNG\0data".getBytes(), Files.readAllBytes(Media.image.toPath()));
		// The plugin must close the descriptor it opened once the write is done.
		assertEquals(false, Media.opened.getFileDescriptor().valid());

		shadowOf(app).denyPermissions(WRITE);
		Game.eval("m.saveToGallery('x', saved)");
		// With the permission denied the plugin asks for it; answering -1, PERMISSION_DENIED, must
		// reach the callback as false plus a message.
		activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, new String[] {WRITE}, new int[] {-1});
		assertEquals("false Permission denied.", Game.eval("tostring(result[1]) .. ' ' .. result[2]"));
	}

	@Test
	public void showActivityPopupSharesTheMessageUrlAndImage() throws Exception {
		File image = File.createTempFile("image", ".png");
		Files.write(image.toPath(), "PNG".getBytes());
		GameActivity activity = Game.start(START + "m.showActivityPopup({message='Hi', url='http://a.b', imagePath=[[" + image + "]]})");
		// The share intent travels inside EXTRA_INTENT of the started one.
		Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Hi http://a.b image/png", share.getStringExtra(Intent.EXTRA_SUBJECT) + " " + share.getStringExtra(Intent.EXTRA_TEXT) + " " + share.getType());
		// The image is expected under the cache as sharedImage.png, served by the app's file
		// provider.
		assertEquals(Uri.parse("content://br.com.draderex.game.fileprovider/cache/sharedImage.png"), share.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
