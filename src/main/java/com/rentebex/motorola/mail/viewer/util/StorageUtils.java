/*
 * Picks the cache directory for every file the viewer saves or downloads: the external cache when
 * storage is mounted, the internal cache otherwise.
 */
package com.rentebex.motorola.mail.viewer.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Storage checks and the location of downloaded message files.
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The file named fileName in the app's external cache when external storage is mounted, else
     * in its internal cache. The file itself is not created.
     */
    public static File getFile(Context context, String fileName) {
        File dir = null;
        if (isExternalStorageMounted()) {
            dir = context.getExternalCacheDir();
        }
        // getExternalCacheDir can return null even when storage is mounted, so the internal cache
        // is the fallback in both cases.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return new File(dir, fileName);
    }
}
