/*
 * Stores note folders, notes and pending sync commands in a SQLite database and exposes them as a
 * content provider keyed by URI pattern. Note writes that are not server requests, as judged by
 * MailProviderUtils.isServerRequest, are marked sync_dirty and announced with a COMMAND_QUEUED
 * broadcast. Client deletes of notes do not remove rows but queue one delete command per matched
 * note. Server requests write the tables directly. Changes notify observers of the request URI,
 * and folder deletes also notify the notes URI.
 */
package com.rentebex.motorola.mail.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.rentebex.motorola.mail.provider.EasNotes;
import com.rentebex.motorola.mail.provider.EasNotesCommandsContract;
import com.rentebex.motorola.mail.provider.MailProviderUtils;

public final class EasNotesProvider extends ContentProvider {
    /**
     * Created in onCreate and shared by every operation. SQLiteOpenHelper hands back the same
     * database object each time, so insertRow joins the transaction that bulkInsert opens.
     */
    private SQLiteOpenHelper dbHelper;

    /**
     * Match codes returned by uriMatcher. The # patterns accept only numeric ids, which the
     * single-row cases read from path segment 1.
     */
    private static final int COMMANDS = 11;
    
    private static final int FOLDERS = 101;
    private static final int INDIVIDUAL_FOLDER = 102;
    
    private static final int ITEMS = 201;
    private static final int INDIVIDUAL_ITEM = 203;

    private static final String MIME_PREFIX = "vnd.android.cursor.dir/";

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.eas_notes", "folders", FOLDERS);
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.eas_notes", "folders/#", INDIVIDUAL_FOLDER);
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.eas_notes", "commands", COMMANDS);
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.eas_notes", "notes", ITEMS);
        uriMatcher.addURI("com.rentebex.motorola.mail.providers.eas_notes", "notes/#", INDIVIDUAL_ITEM);
    }
    
    public EasNotesProvider() {
    }
    
    @Override
    public boolean onCreate() {
        // Create database
        dbHelper = new EasNotesDbHelper(this, getContext(), "notes.db", null, 2);
        return true;
    }

    @Override
    public String getType(Uri uri) {
        String mimeType;
        // Collection URIs get the dir MIME prefix and single-row URIs get the item prefix; an
        // unmatched URI throws rather than returning null.
        switch (uriMatcher.match(uri)) {
            case COMMANDS:
                mimeType = MIME_PREFIX + "vnd.com.rentebex.motorola.mail.providers.eas_notes.commands";
                break;
            case FOLDERS:
                mimeType = MIME_PREFIX + "vnd.com.rentebex.motorola.mail.providers.eas_notes.folders";
                break;
            case INDIVIDUAL_FOLDER:
                mimeType = "vnd.android.cursor.item/vnd.com.rentebex.motorola.mail.providers.eas_notes.folders";
                break;
            case ITEMS:
                mimeType = MIME_PREFIX + "vnd.com.rentebex.motorola.mail.providers.eas_notes.notes";
                break;
            case INDIVIDUAL_ITEM:
                mimeType = "vnd.android.cursor.item/vnd.com.rentebex.motorola.mail.providers.eas_notes.notes";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        return mimeType;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // insertRow returns null for an unmatched URI or for a failed folder or note insert. That
        // case is turned into SQLException, so only a non-null URI is returned.
        Uri result = insertRow(uri, values);
        if (result == null) {
            Log.e("EasNotesProvider", values.toString());
            throw new SQLException("Failed to insert row into: " + uri);
        }

        // Observers are notified on the new row's URI, or on the commands URI for command
        // requests.
        getContext().getContentResolver().notifyChange(result, null);
        return result;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // All rows go in one transaction. A failure in a single insertRow does not abort the
        // batch, and the count is values.length whenever the array is processed: 3 values give 3
        // even if one insert wrote no row.
        SQLiteDatabase adp = dbHelper.getWritableDatabase();
        int result = 0;
        if (adp != null && values != null) {
            adp.beginTransaction();
            try {
                for (ContentValues insertValue : values) {
                    insertRow(uri, insertValue);
                }
                result = values.length;
                adp.setTransactionSuccessful();
            } finally {
                adp.endTransaction();
            }
        }
        // Observers are told once about the collection URI rather than once per row, and nothing
        // is sent when values is null or empty.
        if(result > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return result;
    }

    private Uri insertRow(Uri uri, ContentValues values) {
        ContentValues contentValues;
        // A null values argument becomes an empty set, so the inserts and the categories step
        // below always have a map to work on.
        if (values != null) {
            contentValues = values;
        } else {
            contentValues = new ContentValues();
        }

        long rowID = -1;
        Uri newUri = null;
        SQLiteDatabase adp = dbHelper.getWritableDatabase();

        switch (uriMatcher.match(uri)) {
            case COMMANDS:
                // The command value must be present, because the switch unboxes a null Integer and
                // throws NullPointerException.
                Integer cmd = contentValues.getAsInteger("command");
                switch(cmd) {
                    // Command 400 writes nothing and only returns the commands URI; every other
                    // command is stored as a row.
                    case 400:
                        //it is not an insert
                        newUri = EasNotesCommandsContract.CONTENT_URI;
                    break;
                    default:
                        rowID = adp.insert("commands", null, contentValues);
                        newUri = EasNotesCommandsContract.CONTENT_URI;
                    break;
                }
                break;
            case FOLDERS:
                rowID = adp.insert("folders", null, contentValues);
                break;
            case ITEMS:
                // Categories are attached before either branch, so server and client inserts both
                // store them.
                MailProviderUtils.attachCategories(getContext(), contentValues);
                if(MailProviderUtils.isServerRequest(uri)) {
                    rowID = adp.insert("notes", null, contentValues);
                } else {
                    // Client-made notes are flagged sync_dirty before the insert, and the
                    // broadcast is sent even when the insert fails and rowID stays -1.
                    contentValues.put("sync_dirty", 1);
                    rowID = adp.insert("notes", null, contentValues);
                    Intent intent = new Intent();
                    intent.setAction("com.rentebex.motorola.mail.intent.action.COMMAND_QUEUED");
                    intent.putExtra("FolderKind", 6);
                    getContext().sendBroadcast(intent);
                }
                break;
            default:
                return null;
        }

        // Now check if a row was inserted, it should be > 0
        if (!(rowID > 0) || newUri != null) {
            // A command request returns the commands URI whether or not a row was written.
            // Otherwise a positive rowID is appended to the URI, so rowID 7 on notes gives
            // notes/7, and a failed insert returns null.
            return newUri;
        } else {
            return ContentUris.withAppendedId(uri, rowID);
        }
    }

    // Selection on the given row id, combined with the caller's selection if any
    private static String buildSqlId(String id, String where) {
        // For id 5 and where a=? this yields _id=5 AND (a=?); the caller's whereArgs still bind
        // only the part in parentheses.
        return "_id=" + id + (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : "");
    }

    @Override
    public int update(Uri url, ContentValues values, String where, String[] whereArgs) {
        SQLiteDatabase adp = dbHelper.getWritableDatabase();
        int count;
        Intent intent;
        // Note updates follow the insert rules: categories are attached, and client updates set
        // sync_dirty and broadcast COMMAND_QUEUED only when at least one row changed. Commands and
        // folders are updated as given.
        switch (uriMatcher.match(url)) {
            case COMMANDS:
                count = adp.update("commands", values, where, whereArgs);
                break;
            case ITEMS:
                MailProviderUtils.attachCategories(getContext(), values);
                if(MailProviderUtils.isServerRequest(url)) {
                    count = adp.update("notes", values, where, whereArgs);
                } else {
                    values.put("sync_dirty", 1);
                    count = adp.update("notes", values, where, whereArgs);
                    if(count > 0) { //notify ui to display the new item only in case there are entries updated
                        intent = new Intent();
                        intent.setAction("com.rentebex.motorola.mail.intent.action.COMMAND_QUEUED");
                        intent.putExtra("FolderKind", 6);
                        getContext().sendBroadcast(intent);
                    }
                }
                break;
            case INDIVIDUAL_ITEM:
                // Segment 0 is notes and segment 1 is the numeric id guaranteed by the # pattern;
                // it is combined with the caller's selection.
                String rowID = url.getPathSegments().get(1);
                MailProviderUtils.attachCategories(getContext(), values);
                if (MailProviderUtils.isServerRequest(url)) {
                    count = adp.update("notes", values, buildSqlId(rowID, where),
                            whereArgs);
                } else {
                    values.put("sync_dirty", 1);
                    count = adp.update("notes", values, buildSqlId(rowID, where),
                            whereArgs);
                    if(count > 0) { //notify ui to display the new item only in case there are entries updated
                        intent = new Intent();
                        intent.setAction("com.rentebex.motorola.mail.intent.action.COMMAND_QUEUED");
                        intent.putExtra("FolderKind", 6);
                        getContext().sendBroadcast(intent);
                    }
                }
                break;
            case FOLDERS:
                count = adp.update("folders", values, where, whereArgs);
                break;
            case INDIVIDUAL_FOLDER:
                String serverId = url.getPathSegments().get(1);
                count = adp.update("folders", values, buildSqlId(serverId, where), whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + url);
        }
        // Observers of the request URI hear about the update only when at least one row changed.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(url, null);
        }
        return count;
    }

    @Override
    public int delete(Uri url, String where, String[] whereArgs) {
        SQLiteDatabase adp = dbHelper.getWritableDatabase();
        int count = 0;
        Uri uri = null;
        switch (uriMatcher.match(url)) {
            case COMMANDS:
                count = adp.delete("commands", where, whereArgs);
                break;
            case ITEMS:
                if(MailProviderUtils.isServerRequest(url)) {
                    count = adp.delete("notes", where, whereArgs);
                } else {
                    // Client deletes leave the notes in place and queue delete commands instead;
                    // the returned count is the number of matching notes.
                    count = queueDeleteCommands(adp, 6, where, whereArgs);

                }
                break;
            case INDIVIDUAL_ITEM:
                String rowId = url.getPathSegments().get(1);
                if (MailProviderUtils.isServerRequest(url)) {
                    count = adp.delete("notes", buildSqlId(rowId, where), whereArgs);
                } else {
                    count = queueDeleteCommands(adp, 6, buildSqlId(rowId, where), whereArgs);
                }
                break;
            case FOLDERS:
                count = adp.delete("folders", where, whereArgs);
                // Setting uri makes the method also notify EasNotes.notes after a folder delete.
                uri = EasNotes.notes;
                break;
            case INDIVIDUAL_FOLDER:
                String serverId = url.getPathSegments().get(1);
                count = adp.delete("folders", buildSqlId(serverId, where), whereArgs);
                uri = EasNotes.notes;
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + url);
        }
        // Notification happens even when count is 0, unlike in update.
        getContext().getContentResolver().notifyChange(url, null);

        if(uri != null) {//not null then some folders were deleted
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    /**
     * Reads _id, folder_id and item_id of every note that matches the selection and inserts one
     * command 401 row per note carrying folder_kind and those values. For example, two matches
     * give two command rows and a return value of 2.
     */
    private int queueDeleteCommands(SQLiteDatabase adp, int folderKind, String where, String[] whereArgs) {
        String[] queryCols = new String[] { "_id", "folder_id", "item_id" };
        int count = 0;
        Cursor c = adp.query("notes", queryCols, where, whereArgs, null, null, null);
        if (c != null) {
            try {
                if(c.moveToFirst()) {
                    do {
                        ContentValues values = new ContentValues();
                        values.put("command", 401);
                        values.put("folder_kind", folderKind);
                        values.put("item_rowid", c.getLong(0));
                        values.put("folder_id", c.getString(1));
                        values.put("item_id", c.getString(2));
                        adp.insert("commands", null, values);
                    } while(c.moveToNext());
                    // One broadcast follows the whole batch, and only when at least one note
                    // matched; an empty cursor yields 0 and no broadcast.
                    Intent intent = new Intent();
                    intent.setAction("com.rentebex.motorola.mail.intent.action.COMMAND_QUEUED");
                    intent.putExtra("FolderKind", folderKind);
                    getContext().sendBroadcast(intent);
                }
                count = c.getCount();
            } finally {
                // Closing in finally releases the cursor even when an insert throws.
                c.close();
            }
        }
        return count;
    }

    @Override
    public Cursor query(Uri url, String[] projection, String where, String[] whereArgs, String sortOrder) {
    	SQLiteDatabase adp = dbHelper.getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        Cursor cursor = null;
        String group_by = null;

        // Single-row URIs add _id equal to path segment 1 through appendWhere, which
        // SQLiteQueryBuilder ANDs with the caller's selection. An unmatched URI throws before any
        // query runs.
        switch (uriMatcher.match(url)) {
            case COMMANDS:
                qb.setTables("commands");
                break;
            case FOLDERS:
                qb.setTables("folders");
                break;
            case INDIVIDUAL_FOLDER:
            	qb.setTables("folders");
                qb.appendWhere("_id=" + url.getPathSegments().get(1));
                break;
            case ITEMS:
                qb.setTables("notes");
                break;
            case INDIVIDUAL_ITEM:
                qb.setTables("notes");
                qb.appendWhere("_id=" + url.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + url);
        }

        // Any query failure is printed and swallowed, so callers must handle a null cursor.
        try {
            if (adp != null) {
                cursor = qb.query(adp, projection, where, whereArgs, group_by, null, sortOrder);
                if(cursor != null) {
                    // make sure the cursor knows its url, so can set the notification uri to it later.
                    cursor.setNotificationUri(getContext().getContentResolver(), url);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return cursor;
    }
}
