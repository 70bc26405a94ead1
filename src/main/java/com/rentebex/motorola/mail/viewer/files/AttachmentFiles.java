/*
 * Resolves a name through StorageUtils, so it gives the same file as MimeFileCache does for that
 * name.
 */
package com.rentebex.motorola.mail.viewer.files;

import android.content.Context;

import com.rentebex.motorola.mail.viewer.util.StorageUtils;

import java.io.File;

/**
 * Locates the local copy of downloaded content by the name it was stored under.
 */
public final class AttachmentFiles {
    private AttachmentFiles() {
    }

    /**
     * The file for the name; it need not exist yet.
     */
    public static File resolve(Context context, String name) {
        return StorageUtils.getFile(context, name);
    }
}
