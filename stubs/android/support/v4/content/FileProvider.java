// Stand-in for the Android support library's android.support.v4.content.FileProvider (the support library is not served here):
// gives content Uris of its authority for files under the app's cache and files folders (its roots "cache" and
// "files", in place of the paths the real one reads from its meta-data) and opens them for the apps given the Uri.
package android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;

public class FileProvider extends ContentProvider {
	private static final String[] ROOTS = {"cache", "files"};

	private static File root(Context context, String name) throws IOException {
		return ("cache".equals(name) ? context.getCacheDir() : context.getFilesDir()).getCanonicalFile();
	}

	public static Uri getUriForFile(Context context, String authority, File file) {
		try {
			String path = file.getCanonicalPath();
			for (String name : ROOTS) {
				String rootPath = root(context, name).getPath() + "/";
				if (path.startsWith(rootPath)) {
					return new Uri.Builder().scheme("content").authority(authority)
							.encodedPath(Uri.encode(name) + "/" + Uri.encode(path.substring(rootPath.length()), "/")).build();
				}
			}
			throw new IllegalArgumentException("Failed to find configured root that contains " + path);
		} catch (IOException e) {
			throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
		}
	}

	private File getFileForUri(Uri uri) throws FileNotFoundException {
		String name = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
		if (!Arrays.asList(ROOTS).contains(name)) {
			throw new IllegalArgumentException("Unable to find configured root for " + uri);
		}
		try {
			File root = root(getContext(), name);
			File file = new File(root, uri.getPath().substring(name.length() + 1)).getCanonicalFile();
			if (!file.getPath().startsWith(root.getPath() + "/")) {
				throw new SecurityException("Resolved path jumped beyond configured root");
			}
			return file;
		} catch (IOException e) {
			throw new FileNotFoundException("Failed to resolve canonical path for " + uri);
		}
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return ParcelFileDescriptor.open(getFileForUri(uri), ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public String getType(Uri uri) {
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
		return type != null ? type : "application/octet-stream";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("No external inserts");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("No external updates");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("No external deletes");
	}
}
