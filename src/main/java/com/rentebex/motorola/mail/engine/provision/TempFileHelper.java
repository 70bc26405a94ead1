/*
 * Gives a caller a private copy of a file in the app's external cache. The source path comes from
 * a plain path or from a content URI, depending on type. The copy keeps the source extension. The
 * caller gets the copy's path, or the source path when copying fails or copies nothing.
 */
package com.rentebex.motorola.mail.engine.provision;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class TempFileHelper {
 
    /*
     * Copies the file to a temporary file in the external cache directory and
     * returns its path. On failure the source path is returned.
     */
    public static String copyToTempFile(final Context context, int type, Uri contentUri, String fullPath) {
        File tmpFile = null;
        FileOutputStream out = null;
        FileInputStream in = null;
        String pimPath = null;
        String name = null;

        // 0 uses fullPath, 1 uses the URI's first path segment, and 2 uses the whole URI path.
        switch (type) {
            case 0: {
                pimPath = fullPath;
                break;
            }
            case 1: {
                pimPath = contentUri.getPathSegments().get(0);
                break;
            }
            case 2: {
                pimPath = contentUri.getPath();
                break;
            }
            default:
                // An unknown type returns null rather than a path.
                return null;
        }

        File f = new File(pimPath);
        try {
            in = new FileInputStream(f);
            // The suffix runs from the last dot, including it, so "/sdcard/a/report.pdf" gives
            // ".pdf". A path with no dot makes substring(-1) throw, which the catch turns into
            // returning the source path.
            name = pimPath.substring(pimPath.lastIndexOf("."));
            // createTempFile puts a random part between "temp" and the suffix. If
            // getExternalCacheDir returns null, the system temporary directory is used.
            tmpFile = File.createTempFile("temp", name, context.getExternalCacheDir());
            out = new FileOutputStream(tmpFile);
            StreamUtils.copy(in, out);
            
            // The copy's path replaces the source only when bytes were written, so an empty source
            // still returns its own path.
            if (tmpFile != null && tmpFile.length() > 0 && !TextUtils.isEmpty(tmpFile.getPath())) {
                pimPath = tmpFile.getPath();
            }
        } catch (Exception e) {
            // keep the source path
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    // The output is flushed before closing; a close failure does not change the
                    // returned path.
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                // ignored, the path is returned anyway
            }
        }

        return pimPath;
    }
}
