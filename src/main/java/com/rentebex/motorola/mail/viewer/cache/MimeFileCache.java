/*
 * Delegates to StorageUtils, so the file sits in the external cache when storage is mounted and in
 * the internal cache otherwise.
 */
package com.rentebex.motorola.mail.viewer.cache;

import android.content.Context;

import com.rentebex.motorola.mail.viewer.util.StorageUtils;

import java.io.File;

/**
 * Where downloaded MIME content of a message is kept between downloads.
 */
public final class MimeFileCache {
    private MimeFileCache() {
    }

    /**
     * The cache file for the name; it need not exist yet.
     */
    public static File getFile(Context context, String fileName) {
        return StorageUtils.getFile(context, fileName);
    }
}
