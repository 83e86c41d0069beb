/*
 * Exposes Android device and sharing helpers to Lua. When the loader is invoked with a library
 * name, it registers each helper under that name and returns the resulting table. Each helper
 * reads its arguments from the Lua stack and queries the current activity from TPNEnvironment or a
 * system service. It then pushes zero or one result. Saving an image to the gallery returns
 * nothing to Lua: on API 23 and above it may first request storage permission through a listener
 * registered with TPNEnvironment, and it reports the outcome through an optional Lua callback.
 */
package plugin.nativemisc;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import br.com.draderex.tpnlibrary.JF;
import br.com.draderex.tpnlibrary.TPNEnvironment;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.iid.InstanceID;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaRuntimeException;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.LuaValueProxy;
import com.naef.jnlua.NamedJavaFunction;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.love2d.android.GameActivity;

@SuppressWarnings({"unused", "WeakerAccess", "FieldCanBeLocal", "Convert2Lambda", "Anonymous2MethodRef"})
public class LuaLoader implements JavaFunction {

    @Override
    public int invoke(LuaState L) {
        // Argument 1 is the name the table is registered under; checkString raises a Lua error if
        // it is not a string.
        String libName = L.checkString(1);

        // register builds the module table under libName and leaves it on the stack, so the single
        // value returned below is that table. Each wrapper forwards to a method that pushes its
        // own results and returns their count.
        L.register(libName, new NamedJavaFunction[]{
                new JF("getDeviceModel", new JavaFunction() {
                    public int invoke(LuaState L) {
                        L.pushString(getAndroidModel());
                        return 1;
                    }
                }),
                new JF("getAndroidApiLevel", new JavaFunction() {
                    public int invoke(LuaState L) {
                        L.pushInteger(getAndroidApiLevel());
                        return 1;
                    }
                }),
                new JF("saveToGallery", new JavaFunction() {
                    public int invoke(LuaState L) {
                        return saveToGallery(L);
                    }
                }),
                new JF("getDeviceLanguage", new JavaFunction() {
                    public int invoke(LuaState L) {
                        return getDeviceLanguage(L);
                    }
                }),
                new JF("getAdvertisingId", new JavaFunction() {
                    public int invoke(LuaState L) {
                        return getAdvertisingId(L);
                    }
                }),
                new JF("getDeviceId", new JavaFunction() {
                    public int invoke(LuaState L) {
                        return getDeviceId(L);
                    }
                }),
                new JF("showActivityPopup", new JavaFunction() {
                    public int invoke(LuaState L) {
                        return showActivityPopup(L);
                    }
                }),
                new JF("hasAppInstalled", new JavaFunction() {
                    public int invoke(LuaState L) {
                        return hasAppInstalled(L);
                    }
                }),
                new JF("getDeviceMemoryTotal", new JavaFunction() {
                    public int invoke(LuaState L) {
                        return getDeviceMemoryTotal(L);
                    }
                })
        });

        return 1; // table of functions
    }

    // Pushes the device's total RAM in bytes as a Lua number. totalMem exists only from API 16, so
    // on older devices nothing is pushed and the Lua caller gets nil.
    private int getDeviceMemoryTotal(LuaState L) {

        int result = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            ActivityManager actManager = (ActivityManager) TPNEnvironment.getActivity().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            actManager.getMemoryInfo(memInfo);

            long totalMemory = memInfo.totalMem;
            L.pushNumber(totalMemory);
            result = 1;
        }


        return result;
    }

/*
-- usage example:
     local hasApp = nativeMisc.hasAppInstalled(packageName)
*/
    private int hasAppInstalled(LuaState L) {

        // Argument 1 is the package name to look up, as in the usage example above.
        String packageName = L.checkString(1);

        PackageManager pm = TPNEnvironment.getActivity().getPackageManager();

        try {
            // getPackageInfo throws NameNotFoundException when no package with that name is
            // visible, and that becomes false; the returned info is discarded because only the
            // lookup's success matters.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            L.pushBoolean(true);
        }
        catch (PackageManager.NameNotFoundException e) {
            L.pushBoolean(false);
        }

        return 1;
    }

    // Returns no value when the advertising info cannot be read (getAdvertisingIdClientInfo yields
    // null), an explicit nil when ad tracking is limited, and otherwise the id string.
    private int getAdvertisingId(LuaState L) {

        int result = 0;

        AdvertisingIdClient.Info adInfo = getAdvertisingIdClientInfo();

        if (adInfo != null) {

            if (adInfo.isLimitAdTrackingEnabled()) {
                // user has enabled 'opt out of ads personalization'
                L.pushNil();
            } else {
                L.pushString(adInfo.getId());
            }
            result = 1;
        }

        return result;
    }

    // Pushes the Play services instance id for the app; when the instance or its id is null,
    // nothing is pushed and the caller sees nil.
    private int getDeviceId(LuaState L) {

        int result = 0;

        InstanceID instanceID = InstanceID.getInstance(TPNEnvironment.getActivity().getApplicationContext());
        if (instanceID != null) {
            String token = instanceID.getId();
            if (token != null) {
                L.pushString(token);
                result = 1;
            }
        }

        return result;
    }

    private String getAndroidModel() {
        return android.os.Build.MODEL;
    }

    /*
-- usage example:
    nativeMisc.saveToGallery(pngByteArray, saveToGalleryListener)
-- saveToGalleryListener is optional and is called with the result of the save
     */
    private int saveToGallery(LuaState L) {

        // Argument 1 must be a byte string holding already-encoded PNG data; it is written to the
        // gallery unchanged.
        final byte[] bytes = L.checkBytes(1);
        LuaValueProxy callback = null;
        // Argument 2 is optional, but when present it must be a function. A proxy is kept so the
        // function can be invoked after this call has returned, from the permission listener or
        // the save.
        if (!L.isNoneOrNil(2)) {
            L.checkType(2, LuaType.FUNCTION);
            callback = L.getProxy(2);
        }

        // Runtime storage permission exists only from API 23; older versions rely on the
        // install-time grant and save at once.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            final GameActivity currentActivity = TPNEnvironment.getActivity();

            if (currentActivity.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {

                commitSaveToGallery(bytes, callback);

            } else {

                // Keeps the image and callback until the user answers the permission dialog. It
                // holds its own request code so it ignores results of other permission requests
                // delivered to it.
                class WriteStorageListener implements br.com.draderex.tpnlibrary.TPNPermissionListener {

                    private byte[] bytes;
                    private LuaValueProxy callback;
                    private int writePermissionCode;

                    WriteStorageListener(byte[] bytes, LuaValueProxy callback)
                    {
                        this.bytes = bytes;
                        this.callback = callback;
                    }

                    /**
                     * Walks permissions and grantResults in parallel using i as the shared index,
                     * and acts only on the storage entry; afterwards it unregisters itself so
                     * later results no longer reach it.
                     */
                    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

                        if (requestCode == writePermissionCode) {

                            int i = 0;
                            for (String permission : permissions) {
                                if (permission.equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                                        commitSaveToGallery(bytes, callback);
                                    else
                                        br.com.draderex.tpnlibrary.LuaTools.dispatchInvokeCallbackTask(callback, false, "Permission denied.");
                                }
                                // i advances for every entry, not only the matching one, so it
                                // keeps pointing at the grant result of the current permission.
                                ++i;
                            }
                            br.com.draderex.tpnlibrary.TPNEnvironment.unregisterPermissionListeners(this);
                        }
                    }

                    private void setWritePermissionCode(int value) {
                        writePermissionCode = value;
                    }
                }

                // The code returned by registration is stored on the listener before
                // requestPermissions is called, so the asynchronous result is compared against the
                // right value.
                WriteStorageListener listener = new WriteStorageListener(bytes, callback);
                int writePermissionCode = br.com.draderex.tpnlibrary.TPNEnvironment.registerPermissionListeners(listener);
                listener.setWritePermissionCode(writePermissionCode);
                currentActivity.requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, writePermissionCode);
            }
        } else {
            commitSaveToGallery(bytes, callback);
        }

        // No values are returned to Lua; the outcome reaches the optional callback instead.
        return 0;
    }

    // Inserts a new image row with the current time as DATE_TAKEN and a PNG MIME type, then writes
    // the bytes into the stream the content resolver opens for that row's URI. The callback gets
    // true on success, or false with a message naming the URI and the exception.
    private void commitSaveToGallery(byte[] bytes, LuaValueProxy callback) {

        final ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
        contentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
        ContentResolver resolver = TPNEnvironment.getActivity().getContentResolver();
        Uri url = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

        try {
            // A null URI from insert is turned into FileNotFoundException so it is reported
            // through the same callback path as a failure to open the stream.
            if (url == null) {
                throw new FileNotFoundException("The media store refused the image");
            }
            // try-with-resources closes the stream even if write throws, and that IOException then
            // reaches the second catch.
            try (OutputStream imageOut = resolver.openOutputStream(url)) {
                assert imageOut != null;
                imageOut.write(bytes);
            }
            br.com.draderex.tpnlibrary.LuaTools.dispatchInvokeCallbackTask(callback, true);
        } catch (FileNotFoundException e) {
            br.com.draderex.tpnlibrary.LuaTools.dispatchInvokeCallbackTask(callback, false, "Unable to open output file '" + url + "': " + e);
        } catch (IOException e) {
            br.com.draderex.tpnlibrary.LuaTools.dispatchInvokeCallbackTask(callback, false, "Unable to write output file '" + url + "': " + e);
        }
    }

    // Any of the listed failures (services missing or needing repair, I/O, or an illegal state)
    // yields null, which getAdvertisingId treats as nothing to return.
    private AdvertisingIdClient.Info getAdvertisingIdClientInfo() {

        AdvertisingIdClient.Info result = null;

        try {
            result = AdvertisingIdClient.getAdvertisingIdInfo(
                    TPNEnvironment.getActivity().getApplicationContext());
        } catch (IllegalStateException | IOException | GooglePlayServicesRepairableException
                | GooglePlayServicesNotAvailableException e) {
            result = null;
        }
        return result;
    }

    private int getAndroidApiLevel() {
        return android.os.Build.VERSION.SDK_INT;
    }

/*
-- Usage example:

local lang = nativeMisc.getDeviceLanguage() -- returns the iso 639-1 current language code (alpha-2), e.g: en, pt, fr, ...
 */
    public int getDeviceLanguage (LuaState L)
    {
        // getLanguage returns only the language part of the default locale, so a pt_BR default
        // yields pt.
        L.pushString(java.util.Locale.getDefault().getLanguage());
        return 1;
    }

/*
-- Usage example:
local options = {
		message = "I am the message for the popup",
		--url = "https://www.example.com",
		--imagePath = imagePath
}

nativeMisc.showActivityPopup(options)

-- All *options* are optional.
-- The option **imagePath** accepts a path to a local image.
 */
    public int showActivityPopup (LuaState L) {

        // Argument 1 is an options table converted into a Bundle; keys that are absent read back
        // as null and are simply left out of the intent.
        Bundle b = br.com.draderex.tpnlibrary.LuaTools.checkBundle(L, 1);

        // message becomes the subject and url the text of the share intent.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        final String message = b.getString("message");
        if (message != null) {
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, message);
        }

        final String url = b.getString("url");
        if (url != null) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, url);
        }

        final String imagePath = b.getString("imagePath");
        if (imagePath != null) {
            try {
                // The image is copied into the app cache under a fixed name, so each share
                // overwrites the previous copy, and a content URI can then be built for it with
                // the app's FileProvider.
                File sharedImgFile = new File(TPNEnvironment.getActivity().getCacheDir(), "sharedImage.png");
                copyFile(new File(imagePath), sharedImgFile);
                // The authority is the package name plus .fileprovider, which must match a
                // provider declared by the app or getUriForFile throws.
                Uri imageUri = FileProvider.getUriForFile(TPNEnvironment.getActivity(), TPNEnvironment.getActivity().getPackageName() + ".fileprovider", sharedImgFile);

                // The receiving app is granted read access to the URI, without which it could not
                // open the cached file.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                shareIntent.setType("image/png");
            } catch (IOException ioe) {
                // A failed copy is raised to Lua as an error instead of sharing without the image.
                throw new LuaRuntimeException("Unable to execute copy file: " + ioe);
            }
        } else {
            shareIntent.setType("text/plain");
        }

        // The chooser lets the user pick the target app; nothing is returned to Lua.
        TPNEnvironment.getActivity().startActivity(Intent.createChooser(shareIntent, "Share"));

        return 0;
    }

    // Copies src to dst in 1 KiB chunks; dst is created or truncated, and both streams are closed
    // even on failure.
    private void copyFile(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream, which ends the loop; with a non-empty buffer it
            // does not return 0.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }

}
