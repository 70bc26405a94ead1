/*
 * Reads and writes attachment rows through the mail content provider, addressing one row by
 * appending its id to CONTENT_URI and a message's inline attachments by a selection on message_id.
 * Each single-row lookup queries one column, reads the first row and closes the cursor in a
 * finally block. The lookups differ only in what they do when no row comes back: some throw
 * IllegalStateException, others return null or 0, so callers must know which is which. The class
 * also builds derived URIs and file names, decodes image streams into bitmaps, and deletes or
 * inserts rows.
 */
package com.rentebex.motorola.mail.engine;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.BaseColumns;

import com.rentebex.motorola.mail.engine.a.a.body.Method;

import java.io.InputStream;

public final class AttachmentUtils implements BaseColumns {
    public static final Uri CONTENT_URI = Uri.parse("content://com.rentebex.motorola.mail.providers.email/attachments");
    public static final Uri FILTER_URI = Uri.parse("content://com.rentebex.motorola.mail.providers.email/attachments/filter");
    public static final Uri MESSAGE_URI = Uri.parse("content://com.rentebex.motorola.mail.providers.email/attachments/message");
    /**
     * These constants hold the int values of the Method enum, so callers can compare a stored int
     * column without going through the enum.
     */
    public static final int METHOD_REGULAR_ATTACHMENT = Method.REGULAR_ATTACHMENT.getValue();
    public static final int METHOD_EMAIL_MESSAGE = Method.EMAIL_MESSAGE.getValue();
    public static final int METHOD_EMBEDDED_OLE = Method.EMBEDDED_OLE.getValue();

    /**
     * Throws IllegalStateException when the cursor is null or has no row, so a returned value
     * always comes from an existing attachment row.
     */
    static long getMessageId(ContentResolver resolver, long id) {
        Cursor cursor = resolver.query(ContentUris.withAppendedId(CONTENT_URI, id), new String[]{"message_id"}, (String)null, (String[])null, (String)null);
        if(cursor != null) {
            try {
                if(cursor.moveToFirst()) {
                    return cursor.getLong(0);
                }
            } finally {
                cursor.close();
            }
        }

        throw new IllegalStateException("attachment not found:" + id);
    }

    /**
     * Unlike getMessageId, a missing row gives null here instead of an exception.
     */
    static String getServerPath(ContentResolver resolver, long id) {
        Cursor cursor = resolver.query(ContentUris.withAppendedId(CONTENT_URI, id), new String[]{"server_path"}, (String)null, (String[])null, (String)null);
        if(cursor != null) {
            try {
                if(cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Returns null when the cursor is null or empty, so callers must handle a missing name.
     */
    public static String getDisplayName(ContentResolver resolver, long id) {
        Cursor cursor = resolver.query(ContentUris.withAppendedId(CONTENT_URI, id), new String[]{"_display_name"}, (String)null, (String[])null, (String)null);
        if(cursor != null) {
            try {
                if(cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Only a stored value of exactly 1 counts as inline; 0, 2 or any other int gives false. A
     * missing row throws instead of returning false.
     */
    static boolean isInline(ContentResolver resolver, long id) {
        Cursor cursor = resolver.query(ContentUris.withAppendedId(CONTENT_URI, id), new String[]{"is_inline"}, (String)null, (String[])null, (String)null);
        if(cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getInt(0) == 1;
                }
            } finally {
                cursor.close();
            }
        }

        throw new IllegalStateException("attachment not found:" + id);
    }

    static long[] getInlineAttachmentIds(ContentResolver resolver, long id) {
        // The selection picks inline rows of message id that have no local _data; the id is
        // concatenated into the SQL as a long, so no selection arguments are needed.
        Cursor cursor = resolver.query(CONTENT_URI, new String[]{"_id"}, "message_id=" + id + " AND (_data IS NULL AND is_inline=1)", (String[])null, (String)null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // The array is sized from getCount and filled by advancing the cursor once per
                    // slot. With no matching rows the method returns null rather than an empty
                    // array, so callers must null-check.
                    long[] ids = new long[cursor.getCount()];

                    for(int index = 0; index < ids.length; ++index) {
                        ids[index] = cursor.getLong(0);
                        cursor.moveToNext();
                    }

                    long[] result = ids;
                    return result;
                }
            } finally {
                cursor.close();
            }
        }

        return null;
    }

    public static long getInlineAttachmentsSize(ContentResolver resolver, long id) {
        long totalSize = 0L;
        // Same selection as getInlineAttachmentIds, summing the _size column, e.g. rows of 1200
        // and 800 give 2000; a null cursor or no rows gives 0.
        Cursor cursor = resolver.query(CONTENT_URI, new String[]{"_size"}, "message_id=" + id + " AND (_data IS NULL AND is_inline=1)", (String[])null, (String)null);
        if(cursor != null) {
            summed: {
                try {
                    if(cursor.moveToFirst()) {
                        long sum = 0L;

                        do {
                            sum += cursor.getLong(0);
                        } while(cursor.moveToNext());

                        totalSize = sum;
                        break summed;
                    }
                } finally {
                    cursor.close();
                }

                return 0L;
            }

            long result = totalSize;
            return result;
        } else {
            return 0L;
        }
    }

    public static long getSize(ContentResolver resolver, long id) {
        // A missing row also returns 0, so it cannot be told apart from a zero-length attachment.
        Cursor cursor = resolver.query(ContentUris.withAppendedId(CONTENT_URI, id), new String[]{"_size"}, (String)null, (String[])null, (String)null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getLong(0);
                }
            } finally {
                cursor.close();
            }
        }

        return 0L;
    }

    public static String makeFileName(Uri uri, String name) {
        // Prefixes name with the numeric last segment of uri, e.g. ".../attachments/42" and
        // "a.pdf" give "42_a.pdf"; ContentUris.parseId throws NumberFormatException when that
        // segment is not a number.
        return ContentUris.parseId(uri) + "_" + name;
    }

    // Attachments without a server path are stored locally; the others are served through the RAW uri.
    public static Uri getAttachmentFileUri(Context context, Uri uri) {
        // Column 0 is _data and column 1 is server_path. With no server path, _data itself is
        // parsed as the uri; otherwise the id from uri and _data are combined into a RAW uri.
        // Every return closes the cursor, and a null cursor or missing row throws
        // IllegalStateException.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data", "server_path"}, (String)null, (String[])null, (String)null);
        if(cursor != null) {
            boolean closeInFinally = false;

            found: {
                Uri fileUri;
                try {
                    closeInFinally = true;
                    if(!cursor.moveToFirst()) {
                        break found;
                    }

                    if(cursor.getString(1) == null) {
                        fileUri = Uri.parse(cursor.getString(0));
                        closeInFinally = false;
                        cursor.close();
                        return fileUri;
                    }

                    fileUri = buildRawUri(ContentUris.parseId(uri), cursor.getString(0));
                    closeInFinally = false;
                } finally {
                    if(closeInFinally) {
                        cursor.close();
                    }
                }

                Uri result = fileUri;
                cursor.close();
                return result;
            }

            cursor.close();
        }

        throw new IllegalStateException("Invalid uri:" + uri);
    }

    public static Uri buildRawUri(long id, String path) {
        // For id 42 and path "x" this gives ".../attachments/42/x/RAW"; appendPath encodes path as
        // one segment, so any slash in it is escaped.
        return CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).appendPath(path).appendPath("RAW").build();
    }

    public static Uri buildFilterUri(long id) {
        return ContentUris.withAppendedId(FILTER_URI, id);
    }

    static String getContentId(ContentResolver resolver, long id) {
        // Returns null when the row is missing.
        Cursor cursor = resolver.query(ContentUris.withAppendedId(CONTENT_URI, id), new String[]{"content_id"}, (String)null, (String[])null, (String)null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }

        return null;
    }

    private static boolean matchesPattern(String mimeType, String pattern) {
        return mimeType.matches(pattern.replaceAll("\\*", "\\.\\*"));
    }

    static Bitmap decodeIfImage(String mimeType, InputStream stream) {
        // For non-image types the stream is not read at all and null is returned.
        return matchesPattern(mimeType, "image/*") ? decodeBitmap(stream) : null;
    }

    /**
     * BitmapFactory.decodeStream gives null for data it cannot decode, and exceptions and
     * OutOfMemoryError are caught too, so every failure shows up to the caller only as null. The
     * stream is not closed here.
     */
    static Bitmap decodeBitmap(InputStream stream) {
        Bitmap bitmap = null;

        try {
            bitmap = BitmapFactory.decodeStream(stream);
        } catch (OutOfMemoryError e) {
            ;
        } catch (Exception e) {
            ;
        }

        return bitmap;
    }

    public static void deleteMessageAttachments(Context context, long messageId) {
        // The row set is chosen by the provider from MESSAGE_URI with messageId appended; no
        // selection is passed.
        context.getContentResolver().delete(ContentUris.withAppendedId(MESSAGE_URI, messageId), (String)null, (String[])null);
    }

    public static Uri insertAttachment(Context context, ContentValues values) {
        // Returns the uri the provider's insert hands back for the new row.
        return context.getContentResolver().insert(CONTENT_URI, values);
    }
}
