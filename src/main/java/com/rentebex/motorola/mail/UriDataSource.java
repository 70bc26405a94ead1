/*
 * Opens a read stream over an attachment's content, choosing the source by the uri's scheme; the
 * caller owns the returned stream and must close it.
 */
package com.rentebex.motorola.mail;

import android.content.Context;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The content of an attachment given by a content or file uri (or a plain path).
 */
public class UriDataSource {
    private final Uri uri;
    private final Context context;

    public UriDataSource(Uri uri, Context context) {
        this.uri = uri;
        this.context = context;
    }

    public InputStream getInputStream() throws IOException {
        String scheme = uri.getScheme();
        // A uri with no scheme, or with the file scheme, is read straight from its path; any other
        // scheme goes through the content resolver.
        if (scheme == null || "file".equals(scheme)) {
            return new FileInputStream(uri.getPath());
        }
        return context.getContentResolver().openInputStream(uri);
    }
}
