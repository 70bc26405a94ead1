/*
 * Offers one static entry point, which builds a MediaScanner for a saved file and hands it the
 * caller's listener and token. The scanner object is not kept here.
 */
package com.rentebex.motorola.mail.viewer.attachment;

import android.content.Context;

import com.rentebex.motorola.mail.engine.ContentChangeListener;
import com.rentebex.motorola.mail.engine.MediaScanner;

/**
 * Makes a saved attachment known to the media provider before it is opened.
 */
public final class AttachmentLoader {
    private AttachmentLoader() {
    }

    /**
     * Scans the file at path; the listener then gets onChanged(path, content uri or null, token).
     */
    public static void load(Context context, String path, ContentChangeListener listener, Object token) {
        new MediaScanner(context, path, listener, token);
    }
}
