/*
 * Serves read-only access to files on local storage through content URIs whose single path segment
 * holds the file's full path. buildUri makes such URIs, openFile opens the named file, and query
 * reports only its display name. Inserts, updates and deletes are all refused.
 */
package com.rentebex.motorola.mail.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import com.rentebex.motorola.mail.provider.LocalFileContract;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Exposes local files for reading, addressed by their path.
 */
public class EasLocalFileProvider extends ContentProvider {

    /**
     * appendPath encodes the whole string as one segment, so a path like /sdcard/a.txt keeps its
     * slashes as %2F and openFile later gets the full path back from segment 0.
     */
    public static Uri buildUri(String uriString) {
        return LocalFileContract.CONTENT_URI.buildUpon()
                .appendPath(uriString)
                .build();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
       // Returns the URI's query string as the MIME type, or an empty string when there is none.
       return uri.getQuery() != null ? uri.getQuery() : "";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only plain read mode is accepted; any other mode, such as w or rw, fails as if the file
        // were missing.
        if (!"r".equals(mode)) {
            throw new FileNotFoundException("Bad mode for " + uri + ": " + mode);
        }
        String path = uri.getPathSegments().get(0);
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only a projection of exactly DISPLAY_NAME is answered; any other projection throws, and
        // the projection must not be null.
        if(projection.length == 1 && projection[0].equals(OpenableColumns.DISPLAY_NAME)) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ OpenableColumns.DISPLAY_NAME });
            if(uri != null) {
                String uriEncodedStr = uri.toString();
                if(!TextUtils.isEmpty(uriEncodedStr)) {
                    // Decoding the whole URI turns %2F back into real slashes, so the re-parsed
                    // file name becomes the last segment: a URI ending in %2Fsdcard%2Fa.txt yields
                    // a.txt, and an empty segment gives the UnKnown row.
                    String decodedStr = Uri.decode(uriEncodedStr);
                    if(!TextUtils.isEmpty(decodedStr)) {
                        Uri pathUri = Uri.parse(decodedStr);
                        if(pathUri != null) {
                            String lastPathSegment = pathUri.getLastPathSegment();
                            if(!TextUtils.isEmpty(lastPathSegment)) {
                                cursor.addRow(new Object[]{ lastPathSegment });
                            }
                            else {
                                cursor.addRow(new Object[]{ "UnKnown"});
                            }
                        }
                    }
                }
            }
            return cursor;
        }
        throw new UnsupportedOperationException();
    }
}
