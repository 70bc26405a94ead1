/*
 * Answers the device-policy content-protection queries from three package-level flags. It also
 * provides the hooks the mail store calls when it saves or reads message bodies and shared files.
 * The flags start false and only classes in this package can change them, so until then the
 * getters report an unprovisioned, unrestricted state. Bodies are only normalized from null to
 * empty, decode returns its input, and file copies go through StreamUtils.copy with no other step.
 */
package com.rentebex.motorola.mail.engine.provision;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.rentebex.motorola.mail.io.FileStream;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Checks of the content-protection part of the device policy. Stored mail is not encrypted by
 * this build, so bodies and files pass unchanged and attachment opening is not restricted.
 */
public class ProvisionChecks {

    /**
     * Package-private and not final, so only code in this package can change these flags; code
     * outside reads them through the getters below.
     */
    static boolean provisioned = false;
    static boolean secure = false;
    static boolean attachmentOpenRestricted = false;

    public static boolean isProvisioned() {
        return provisioned;
    }

    public static boolean isSecure() {
        return secure;
    }

    public static boolean isAttachmentOpenRestricted() {
        return attachmentOpenRestricted;
    }

    /**
     * Prepares message values before they are stored; a missing body is stored empty.
     */
    public static void prepareValues(ContentValues values) {
        // Only a body key that is present with a null value is replaced; a values set without a
        // body key stays without one. Example: {body=null} becomes {body=""}, while {subject="x"}
        // is left as it is.
        if (values.containsKey("body") && values.getAsString("body") == null) {
            values.put("body", "");
        }
    }

    public static String normalizeBody(String body) {
        return body != null ? body : "";
    }

    /**
     * Returns its argument as is, null included.
     */
    public static String decode(String body) {
        return body;
    }

    /**
     * The local path of a shared item: the uri's path for a file uri, else the file name under the
     * app's cache directory.
     */
    public static String resolveLocalPath(Context context, int kind, Uri uri, String fileName) {
        // Only the file scheme keeps the uri's own path; a null uri and any other scheme, such as
        // content, fall through to the cache location.
        if (uri != null && "file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // getExternalCacheDir can return null when shared storage is not available, and File then
        // treats the file name alone as the path.
        return new java.io.File(context.getExternalCacheDir(), fileName).getPath();
    }

    /**
     * Neither stream is closed here; the caller opens and closes both. The bytes are written
     * unchanged and out is flushed at the end.
     */
    public static void copyStreamWithProvision(FileStream in, FileOutputStream out) throws IOException {
        StreamUtils.copy(in, out);
    }
}
