/*
 * Picks the directory for download cache files: the app's folder under external storage when that
 * storage is mounted and write permission is held, otherwise the internal cache directory, and
 * null only when both fail.
 */
package com.elmenex.app.upgrade;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

final class CacheDirUtils {

    private static final String WRITE_STORAGE_PERMISSION =
            "android.permission.WRITE_EXTERNAL_STORAGE";

    private CacheDirUtils() {}

    public static File getDownloadCacheDir(Context context) {
        File dir = null;

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && hasStoragePermission(context)) {
            dir = getExternalCacheDir(context);
        }

        // Also covers a failed external directory creation, since getExternalCacheDir returns null
        // in that case.
        if (dir == null) {
            dir = context.getCacheDir();
        }

        // Null is still returned after the warning, so callers must check for it.
        if (dir == null) {
            Log.w(UpdateConstants.LOG_TAG, "Can't define system cache directory! The app should be re-installed.");
        }

        return dir;
    }

    private static File getExternalCacheDir(Context context) {
        // Built by hand from the storage root; for package com.elmenex.app it resolves to
        // <root>/Android/data/com.elmenex.app/cache.
        File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
        File appCacheDir = new File(
                new File(
                        dataDir, context.getPackageName()
                ), "cache");

        // The .nomedia marker is written only when the directory is newly created, and a failure
        // to write it is logged without stopping the return.
        if (!appCacheDir.exists()) {
            if (!appCacheDir.mkdirs()) {
                Log.w(UpdateConstants.LOG_TAG, "Unable to create external cache directory");
                return null;
            }

            try {
                new File(appCacheDir, ".nomedia").createNewFile();
            } catch (IOException e) {
                Log.i(UpdateConstants.LOG_TAG, "Can't create \".nomedia\" file in application external cache directory");
            }
        }

        return appCacheDir;
    }

    private static boolean hasStoragePermission(final Context context) {
        return context.checkCallingOrSelfPermission(WRITE_STORAGE_PERMISSION)
                == PackageManager.PERMISSION_GRANTED;
    }
}
