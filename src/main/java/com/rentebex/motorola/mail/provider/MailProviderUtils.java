/*
 * Static helpers shared by the mail content providers. They start the setup wizard, read the
 * SERVER, REMOVE and BATCH flags from request URIs, and map a folder type to a folder kind and a
 * kind to its folders, commands and items URIs. The query helpers resolve a URI through
 * getFolderUri or getCommandUri and fall back to null, -1 or false when the kind has none.
 * createSchema lays down a folders table, a commands queue and triggers that tie both to a
 * caller-named items table. The add methods add columns and triggers to an existing database, and
 * three of them add folders columns that createSchema already includes.
 */
package com.rentebex.motorola.mail.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.rentebex.motorola.mail.engine.AccountSettings;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.providers.helper.EventColorHelper;
import com.rentebex.motorola.mail.ui.Welcome;

import java.util.Random;

/**
 * Utilities for Mail Content Provider.
 */
public class MailProviderUtils {

    private static final String LOG_TAG = MailProviderUtils.class.getSimpleName();

    //
    // Wizard launch
    //

    public static void startWizard(Context context) {
        // Opens the Welcome activity with the wizard action string, so the receiving activity can
        // tell this launch apart from others.
        Intent i = new Intent(context, Welcome.class);
        i.setAction("com.rentebex.motorola.mail.intent.action.START_WIZARD_UI");
        // NEW_TASK is needed when the context is not an activity, and SINGLE_TOP reuses a Welcome
        // instance already at the top of the stack instead of stacking a second one.
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    //
    // Server and remove request handles
    //

    public static boolean isServerRequest(Uri uri) {
        // Only the exact value "1" counts. A missing parameter yields null and returns false, and
        // so do values such as "true" or "01".
        return "1".equals(uri.getQueryParameter("SERVER"));
    }

    public static boolean isRemoveRequest(Uri uri) {
        // Uses the same exact-"1" rule as isServerRequest, applied to the REMOVE query parameter.
        return "1".equals(uri.getQueryParameter("REMOVE"));
    }

    //
    // Folder kind, folder URI, command URI and message URI
    //

    public static int toFolderKind(int folderType) {
        // The checks run in this order and return the first match: 2 mail, 3 contacts, 4 calendar,
        // 5 tasks, 6 notes, 7 journal, and -1 for any unmatched type. Example: type 13 fails the
        // mail and contacts checks, matches calendar, and gives 4. Type 0 matches nothing and
        // gives -1.
        if (FolderKindChecker.isMailFolderType(folderType)) {
            return 2;
        } else if (FolderKindChecker.isContactsFolderType(folderType)) {
            return 3;
        } else if (FolderKindChecker.isCalendarFolderType(folderType)) {
            return 4;
        } else if (FolderKindChecker.isTasksFolderType(folderType)) {
            return 5;
        } else if (FolderKindChecker.isNotesFolderType(folderType)) {
            return 6;
        } else if (FolderKindChecker.isJournalFolderType(folderType)) {
            return 7;
        } else if (FolderKindChecker.isInboxType(folderType)) {
            return 1;
        }
        return -1;
    }

    /**
     * Kinds 1 and 2 share the email provider's folders URI, and kinds 3 to 6 each get their own
     * provider's folders URI. Any other kind, including journal kind 7 and the -1 from
     * toFolderKind, yields null, and every query helper below treats null as no result.
     */
    public static Uri getFolderUri(int folderKind) {
        Uri folderUri = null;
        switch (folderKind) {
            case 1:
            case 2:
                folderUri = FoldersContract.FOLDERS_URI;
                break;
            case 3:
                folderUri = EasContactsFolders.folders;
                break;
            case 4:
                folderUri = EasCalendarFolders.folders;
                break;
            case 5:
                folderUri = EasTasksFolders.folders;
                break;
            case 6:
                folderUri = EasNotesFolders.folders;
                break;
            default:
                break;
        }
        return folderUri;
    }

    /**
     * Uses the same kind-to-provider mapping as getFolderUri, but returns the commands table URI.
     * Kinds outside 1 to 6 return null, and hasPendingSyncCommands then reports false.
     */
    public static Uri getCommandUri(int folderKind) {
        Uri commandUri = null;
        switch (folderKind) {
            case 1:
            case 2:
                commandUri = EmailCommandsContract.CONTENT_URI;
                break;
            case 3:
                commandUri = EasContactsCommands.commands;
                break;
            case 4:
                commandUri = EasCalendarCommandsContract.CONTENT_URI;
                break;
            case 5:
                commandUri = EasTasksCommands.commands;
                break;
            case 6:
                commandUri = EasNotesCommandsContract.CONTENT_URI;
                break;
            default:
                break;
        }
        return commandUri;
    }

    /**
     * Returns the items URI for a kind: messages for 1 and 2, then contacts, calendars, tasks and
     * notes for 3 to 6, and null for any other kind.
     */
    public static Uri getMessageUri(int folderKind) {
        Uri messageUri = null;
        switch (folderKind) {
            case 1:
            case 2:
                messageUri = MessagesContract.MESSAGES_URI;
                break;
            case 3:
                messageUri = EasContacts.contacts;
                break;
            case 4:
                messageUri = EasCalendarsContract.calendarsUri;
                break;
            case 5:
                messageUri = TasksContract.tasksUri;
                break;
            case 6:
                messageUri = EasNotes.notes;
                break;
            default:
                break;
        }
        return messageUri;
    }

    //
    // Queries
    //

    public static ContentValues queryItemValues(ContentResolver resolver,
                                                int folderKind,
                                                String[] columns,
                                                String selection,
                                                String[] selectionArgs) {
        // Queries the kind's folders URI, not its items URI, and copies only the first matching
        // row into ContentValues, storing every requested column as a string. Returns null when
        // the kind has no URI, the query returns no cursor, or no row matches. columns must be
        // non-null because the loop iterates it.
        ContentValues values = null;
        Uri folderUri = getFolderUri(folderKind);
        if (folderUri != null) {
            Cursor cursor = resolver.query(folderUri, columns, selection, selectionArgs, null);
            if (cursor != null) {
                // The finally block closes the cursor even when reading a column throws.
                try {
                    if (cursor.moveToFirst()) {
                        values = new ContentValues();
                        for (String column : columns) {
                            values.put(column, cursor.getString(cursor.getColumnIndex(column)));
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return values;
    }

    /**
     * Returns the _id of the first folder row whose folder_type equals folderType, for example
     * with the selection "folder_type=1" for type 1. Returns -1 when the kind has no folders URI,
     * the query returns null, or nothing matches. The sort order is null, so when several folders
     * share a type, the provider's order picks the winner.
     */
    public static long findFolderIdByType(ContentResolver resolver,
                                          int folderKind,
                                          int folderType) {
        Uri folderUri = getFolderUri(folderKind);
        if (folderUri != null) {
            Cursor cursor = resolver.query(folderUri,
                                           new String[] {FoldersContract._ID},
                                           "folder_type=" + folderType,
                                           null,
                                           null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        // The return runs inside try, so the finally block still closes the cursor
                        // before the id leaves the method.
                        return cursor.getLong(0);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return -1L;
    }

    /**
     * True when the kind's commands table has at least one row with command 0 or 200, sync_mark 1,
     * and the same folder_kind. In a database built by createSchema, the addRequest trigger queues
     * command 0 rows and the updateRequest trigger queues command 200 rows.
     */
    public static boolean hasPendingSyncCommands(ContentResolver resolver, int folderKind) {
        Uri commandUri = getCommandUri(folderKind);
        if (commandUri != null) {
            Cursor cursor = resolver.query(commandUri,
                                           new String[] {"_id"},
                                           "command IN (0, 200) AND " +
                                           "sync_mark=1 AND " +
                                           "folder_kind=" + folderKind,
                                           null,
                                           null);
            if (cursor != null) {
                try {
                    return cursor.getCount() > 0;
                } finally {
                    cursor.close();
                }
            }
        }
        return false;
    }

    /**
     * Counts only folders whose auto_sync is 2. Folders with auto_sync 1, which the star-mark
     * triggers track, are not counted.
     */
    public static boolean hasAutoSyncFolders(ContentResolver resolver, int folderKind) {
        Uri folderUri = getFolderUri(folderKind);
        if (folderUri != null) {
            Cursor cursor = resolver.query(folderUri,
                                           new String[] {FoldersContract._ID},
                                           "auto_sync=2",
                                           null,
                                           null);
            if (cursor != null) {
                try {
                    return cursor.getCount() > 0;
                } finally {
                    cursor.close();
                }
            }
        }
        return false;
    }

    //
    // Database schema utilities
    //

    public static void addCategoriesIndexColumn(SQLiteDatabase db, String itemsName) {
        // Adds a nullable TEXT categories_index column to the named items table, and
        // attachCategories fills that column with "<id>" tokens. SQLite rejects ADD COLUMN for a
        // column that already exists, so this runs once per table. itemsName is pasted into the
        // SQL and must be a plain table name.
        db.execSQL("ALTER TABLE " + itemsName + " ADD COLUMN " +
                "categories_index TEXT DEFAULT NULL ");
    }

    /**
     * Dropping the trigger first lets this rerun without a "trigger already exists" error. Once
     * this finishes, the trigger deletes rows from itemsName instead of whatever table the
     * previous version named.
     */
    public static void recreateCommandsDeleteItemTrigger(SQLiteDatabase db, String itemsName) {
        db.execSQL("DROP TRIGGER IF EXISTS commandsDeleteItem");
        // Before a command 401 with arg1 "0" is stored, this trigger deletes the item row whose
        // _id equals the command's item_rowid. A 401 with any other arg1 leaves the item in place.
        db.execSQL("CREATE TRIGGER commandsDeleteItem " +
                "BEFORE INSERT ON commands " +
                "WHEN new.command=401 AND new.arg1=\"0\" " +
                "BEGIN " +
                "DELETE FROM " + itemsName + " WHERE _id=new.item_rowid;" +
                "END");
    }

    /**
     * Adds the same attempt_date column that createSchema includes, and existing folder rows read
     * it as 0.
     */
    public static void addAttemptDateColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE folders ADD COLUMN attempt_date INTEGER DEFAULT 0");
    }

    /**
     * SQLite allows ADD COLUMN with NOT NULL only when a non-null default is given.
     * sqlEscapeString supplies that default as a single-quoted literal, and existing rows receive
     * it.
     */
    public static void addRingtoneUriColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE folders ADD COLUMN ringtone_uri" +
                   " TEXT NOT NULL DEFAULT " + DatabaseUtils.sqlEscapeString("content://settings/system/notification_sound"));
    }

    /**
     * Adds star_mark, then installs the two triggers that keep it following auto_sync. Inserting a
     * folder with auto_sync 1 sets star_mark to 1. Changing auto_sync sets star_mark to 1 if the
     * new value is 1 and to 0 otherwise. Example: auto_sync changing from 1 to 2 clears star_mark
     * to 0.
     */
    public static void addStarMarkColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE folders ADD COLUMN star_mark INTEGER NOT NULL DEFAULT 0");
        // Each DROP IF EXISTS before a CREATE TRIGGER lets this method run on a database that
        // already has these triggers.
        db.execSQL("DROP TRIGGER IF EXISTS folderOnStarMarkWhenOnAutoSyncInsert");
        db.execSQL("CREATE TRIGGER folderOnStarMarkWhenOnAutoSyncInsert " +
                   "AFTER INSERT ON folders " +
                   "WHEN new.auto_sync = 1 " +
                   "BEGIN " +
                   "UPDATE folders SET star_mark = 1 WHERE folder_id=new.folder_id" +
                          " AND new.auto_sync = 1; END;");
        db.execSQL("DROP TRIGGER IF EXISTS folderOnStarMarkWhenOnAutoSyncUpdate");
        db.execSQL("CREATE TRIGGER folderOnStarMarkWhenOnAutoSyncUpdate " +
                   "UPDATE OF auto_sync ON folders " +
                   "WHEN old.auto_sync <> new.auto_sync " +
                   "BEGIN " +
                   "UPDATE folders SET star_mark = 1 WHERE folder_id=new.folder_id" +
                           " AND new.auto_sync = 1; " +
                   "UPDATE folders SET star_mark = 0 WHERE folder_id=new.folder_id" +
                           " AND new.auto_sync <> 1; " +
                   "END;");
    }

    /**
     * Builds a provider database once. supportedFolderKind is written into the commands that
     * triggers queue, and itemTableName names an items table that must already exist, because
     * several triggers are created ON it. The trigger bodies read that table's _id, folder_id,
     * folder_rowid, item_id and sync_dirty columns. The tables, indices and most triggers have no
     * IF NOT EXISTS, so a second call fails. Resetting a folder's sync_key to '0' deletes that
     * folder's items that have a non-null item_id, while local-only items stay.
     */
    public static void createSchema(SQLiteDatabase db, int supportedFolderKind, String itemTableName) {
        // Folders schema
        db.execSQL("CREATE TABLE folders ( " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "folder_id TEXT NOT NULL, " +
                "parent_id TEXT, " +
                "display_name TEXT, " +
                "folder_kind INTEGER NOT NULL, " +
                "folder_type INTEGER NOT NULL, " +
                "unread_count INTEGER NOT NULL DEFAULT 0, " +
                "auto_sync INTEGER NOT NULL DEFAULT 0, " +
                "filter_dirty INTEGER NOT NULL DEFAULT 0, " +
                "sync_dirty INTEGER NOT NULL DEFAULT 0, " +
                "sync_mark INTEGER NOT NULL DEFAULT 0, " +
                "sync_key TEXT NOT NULL DEFAULT '0', " +
                "sync_date INTEGER DEFAULT 0, " +
                "attempt_date INTEGER DEFAULT 0, " +
                "ringtone_uri TEXT NOT NULL DEFAULT " +
                DatabaseUtils.sqlEscapeString("content://settings/system/notification_sound") + "," +
                "star_mark INTEGER NOT NULL DEFAULT 0 , " +
                "UNIQUE (folder_id) " +
                ");");

        // Folders indices
        db.execSQL("CREATE INDEX folderIndex1 ON folders (folder_id);");
        // folderIndex3 backs selections on folder_type, such as the one findFolderIdByType builds.
        db.execSQL("CREATE INDEX folderIndex2 ON folders (parent_id);");
        db.execSQL("CREATE INDEX folderIndex3 ON folders (folder_type);");
        db.execSQL("CREATE INDEX folderIndex4 ON folders (display_name);");

        // Commands schema
        db.execSQL("CREATE TABLE commands ( " +
                   "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                   "command INTEGER NOT NULL," +
                   "folder_kind INTEGER NULL," +
                   "folder_id TEXT NULL," +
                   "item_rowid INTEGER NULL," +
                   "item_id TEXT NULL," +
                   "arg1 TEXT NOT NULL DEFAULT '0', " +
                   "try_count INTEGER NOT NULL DEFAULT 0," +
                   "max_try_count INTEGER NOT NULL DEFAULT 3," +
                   "sync_mark INTEGER NOT NULL DEFAULT 0" +
                   ");");

        // Folder trigger which raises when star mark column must be updated
        db.execSQL("DROP TRIGGER IF EXISTS folderOnStarMarkWhenOnAutoSyncInsert");
        // These are the same two star-mark triggers that addStarMarkColumn installs, so new and
        // upgraded databases end up with identical behavior.
        db.execSQL("CREATE TRIGGER folderOnStarMarkWhenOnAutoSyncInsert " +
                   "AFTER INSERT ON folders " +
                   "WHEN new.auto_sync = 1 " +
                   "BEGIN " +
                   "UPDATE folders SET star_mark = 1 WHERE folder_id=new.folder_id" +
                          " AND new.auto_sync = 1; END;");
        db.execSQL("DROP TRIGGER IF EXISTS folderOnStarMarkWhenOnAutoSyncUpdate");
        db.execSQL("CREATE TRIGGER folderOnStarMarkWhenOnAutoSyncUpdate " +
                   "UPDATE OF auto_sync ON folders " +
                   "WHEN old.auto_sync <> new.auto_sync " +
                   "BEGIN " +
                   "UPDATE folders SET star_mark = 1 WHERE folder_id=new.folder_id" +
                           " AND new.auto_sync = 1; " +
                   "UPDATE folders SET star_mark = 0 WHERE folder_id=new.folder_id" +
                           " AND new.auto_sync <> 1; " +
                   "END;");

        // Triggers
        db.execSQL("CREATE TRIGGER folderSyncKeyUpdate UPDATE OF " +
                   "sync_key ON folders " +
                   "WHEN new.sync_key='0' " +
                   "BEGIN " +
                       "DELETE FROM " + itemTableName + " WHERE " +
                       "folder_id=new.folder_id AND " +
                       "item_id IS NOT NULL;" +
                   "END;");

        // Deleting a folder removes all of its items and every queued command tied to it. That
        // means rows whose folder_id matches, plus command 402 or command 0 rows whose arg1 equals
        // the folder's _id.
        db.execSQL("CREATE TRIGGER foldersFkDelete " +
                   "DELETE ON folders " +
                   "BEGIN " +
                   "DELETE FROM " + itemTableName + " WHERE " +
                   "folder_id = old.folder_id;" +
                   "DELETE FROM commands WHERE " +
                       "(folder_id=old.folder_id) OR " +
                       "(arg1=old._id AND " +
                           "(command=402 OR command=0)" +
                       ");" +
                   "END;");

        // Only an item with a NULL item_id takes its queued commands, matched by item_rowid, with
        // it when deleted. Items that carry an item_id keep their commands.
        db.execSQL("CREATE TRIGGER itemsDelete " +
                   "DELETE ON " + itemTableName + " " +
                   "WHEN old.item_id IS NULL " +
                   "BEGIN " +
                   "DELETE FROM commands " +
                   "WHERE item_rowid=old._id;" +
                   "END;");

        // Commands triggers
        db.execSQL("CREATE TRIGGER commandsSyncMarkUpdate " +
                   "UPDATE OF sync_mark ON commands " +
                   "WHEN new.sync_mark=0 " +
                   "BEGIN " +
                   "UPDATE commands " +
                   "SET try_count=try_count+1 " +
                   "WHERE _id=old._id;" +
                   "END");

        // Together with commandsSyncMarkUpdate, which adds 1 to try_count on each update that sets
        // sync_mark to 0, this trigger caps retries. Once try_count reaches max_try_count (3 by
        // default), the command row is deleted. Example: three such updates take try_count from 0
        // to 3, and the row is removed.
        db.execSQL("CREATE TRIGGER commandsTryCountUpdate " +
                   "AFTER UPDATE OF try_count ON commands " +
                   "WHEN new.try_count >= new.max_try_count " +
                   "BEGIN " +
                   "DELETE FROM commands " +
                   "WHERE _id=old._id;" +
                   "END");

        // Because this runs BEFORE INSERT, the new 401 row does not exist yet when the item delete
        // fires itemsDelete, so the command itself survives.
        db.execSQL("CREATE TRIGGER commandsDeleteItem " +
                   "BEFORE INSERT ON commands " +
                   "WHEN new.command=401" +
                   " AND new.arg1=\"0\" " +
                   "BEGIN " +
                   "DELETE FROM " + itemTableName + " WHERE _id=new.item_rowid;" +
                   "END");

        // Every command 402, whatever its arg1, deletes the item row named by item_rowid before
        // the command row is stored.
        db.execSQL("CREATE TRIGGER commandsMoveItem " +
                   "BEFORE INSERT ON commands " +
                   "WHEN new.command=402" +
                   " " +
                   "BEGIN " +
                   "DELETE FROM " + itemTableName + " WHERE _id=new.item_rowid;" +
                   "END");

        // RAISE(IGNORE) silently drops a new command 0 when a command 0 for the same folder_id is
        // already queued, so inserts cannot add a second one for that folder. Example: two new
        // dirty items in one folder leave one queued row. A NULL folder_id never compares equal,
        // so command 0 rows without a folder are never dropped.
        db.execSQL("CREATE TRIGGER commandsBeforeInsert " +
                   "BEFORE INSERT ON commands " +
                   "BEGIN " +
                   "SELECT RAISE(IGNORE) WHERE EXISTS (" +
                   "SELECT * FROM commands  " +
                   "WHERE command=0 " +
                   "AND " +
                   "new.command=0 " +
                   "AND " +
                   "folder_id=new.folder_id" +
                   ");" +
                   "END");

        // Inserting an item with sync_dirty 1 queues command 0 with this database's kind and the
        // item's folder_id. The folder_id is read back from the stored row by _id, and
        // commandsBeforeInsert then decides whether the command is kept.
        db.execSQL("CREATE TRIGGER addRequest AFTER INSERT ON " + itemTableName + " " +
                   "WHEN new.sync_dirty = 1 " +
                   "BEGIN INSERT INTO commands " +
                   "(" +
                   "command, " +
                   "folder_kind, " +
                   "folder_id) " +
                   "SELECT 0, " +
                   supportedFolderKind + ", " +
                   "folder_id " +
                   "FROM " + itemTableName + " " +
                   "WHERE _id=new._id;" +
                   "END;");

        // Mail databases (kind 2) get no updateRequest trigger, so updating a mail item queues
        // nothing here. For other kinds, any update that leaves sync_dirty at 1 on an item with an
        // item_id queues command 200 for that row.
        if (supportedFolderKind != 2) {
            db.execSQL("CREATE TRIGGER updateRequest AFTER UPDATE ON " + itemTableName + " " +
                       "WHEN new.sync_dirty = 1 AND " +
                       "new.item_id IS NOT NULL " +
                       "BEGIN INSERT INTO commands " +
                       "(" +
                       "command, " +
                       "folder_kind, " +
                       "folder_id, " +
                       "item_rowid)" +
                       " VALUES (200, " +
                       supportedFolderKind + ", " +
                       "new.folder_id, " +
                       "new._id);" +
                       "END;");
        }

        // When an item's folder_id changes, folder_rowid is recomputed by matching folder_id in
        // folders. If no folder matches, the subquery yields NULL and folder_rowid becomes NULL.
        db.execSQL("CREATE TRIGGER updateFolderId " +
                   "AFTER UPDATE OF folder_id ON " + itemTableName + " " +
                   "WHEN old.folder_id <> new.folder_id " +
                   " " +
                   "BEGIN " +
                   "UPDATE " + itemTableName + " SET " +
                   "folder_rowid=" +
                   "(SELECT _id FROM folders WHERE " +
                   "folder_id =new.folder_id) " +
                   "WHERE _id=new._id;" +
                   "END");

        // -1 marks an insert whose folder_rowid should be filled in from folders using the given
        // folder_id.
        db.execSQL("CREATE TRIGGER insertFolderId " +
                   "AFTER INSERT ON " + itemTableName + " " +
                   "WHEN new.folder_rowid=-1 AND " +
                   "new.folder_id IS NOT NULL " +
                   "BEGIN " +
                   "UPDATE " + itemTableName + " SET " +
                   "folder_rowid=" +
                   "(SELECT _id FROM folders WHERE " +
                   "folder_id=new.folder_id) " +
                   "WHERE _id=new._id;" +
                   "END");

        // This is the reverse lookup: a positive folder_rowid with no folder_id gets folder_id
        // copied from the folder with that _id. An item inserted with folder_rowid 0, or with -1
        // and a NULL folder_id, matches neither insert trigger and stays as given.
        db.execSQL("CREATE TRIGGER insertFolderRowId " +
                   "AFTER INSERT ON " + itemTableName + " " +
                   "WHEN new.folder_rowid > 0 AND " +
                   "new.folder_id IS NULL " +
                   "BEGIN " +
                   "UPDATE " + itemTableName + " SET " +
                   "folder_id=" +
                   "(SELECT folder_id FROM folders WHERE " +
                   "_id=new.folder_rowid) " +
                   "WHERE _id=new._id;" +
                   "END");
    }

    // Differ from DatabaseUtils.sqlEscapeString()
    public static String quoteValue(String value) {
        // Wraps the value in double quotes unless it already starts and ends with one, and returns
        // null for null. Example: abc becomes "abc", while "abc" is returned unchanged.
        if (value == null) {
            return null;
        } else if (value.matches("^\".*\"$")) {
            return value;
        } else {
            return "\"" + value + "\"";
        }
    }

    //
    // Utilities
    //

    /**
     * Checks if the request should be done in the batch manner
     */
    public static boolean isBatchRequest(Uri uri) {
        // Uses the same exact-"1" test as isServerRequest, applied to the BATCH parameter.
        return "1".equals(uri.getQueryParameter("BATCH"));
    }

    /**
     * True when the account's protocol version is at or above ProtocolVersion.MIN_SUPPORTED. Any
     * exception while loading settings or comparing, including a null version, yields false
     * instead of propagating.
     */
    public static boolean isServerVersionSupported(Context context) {
        try {
            return AccountSettings.getInstance(context).getProtocolVersion()
                    .compareTo(ProtocolVersion.MIN_SUPPORTED) >= 0;
        } catch (Exception e) {
            return false;
        }
    }

    // if failed return false
    public static boolean attachCategories(Context context, ContentValues values) {
        // Converts the newline-separated names in "categories" into a categories_index string of
        // "<id>" tokens. Each name is looked up in the category table, and a missing name is
        // inserted with a random color. Example: "Work\nHome", where Work has _id 3 and Home is
        // inserted as 8, gives "<3><8>". Returns false and leaves values untouched when context or
        // values is null or the key is absent.
        if (context == null || values == null || !values.containsKey("categories")) {
            return false;
        }
        String[] queryColumn = new String[] {
                "_id",
                "category_name",
        };
        String[] categoryArray = null;
        StringBuilder categoryIndex = new StringBuilder();
        final String categoryStr = values.getAsString("categories");
        if (!TextUtils.isEmpty(categoryStr)) {
            categoryArray = categoryStr.split("\n");
        }
        // An empty value, or one made only of newlines such as "\n" (which splits to an empty
        // array), sets categories_index to NULL and returns false.
        if (categoryArray == null || categoryArray.length <= 0) {
            values.putNull("categories_index");
            return false;
        }
        Uri categoryUri = CategoryInfo.categoryInfo;
        // All categories are fetched once, and each name below rescans this cursor from the first
        // row, so the work grows with names times categories.
        Cursor cursor = context.getContentResolver().query(
                categoryUri,
                queryColumn,
                null,
                null,
                null);
        // The finally block closes the cursor even if an insert or lookup throws partway through
        // the names.
        try {
            for (String category : categoryArray) {
                boolean isFound = false;
                // A null or empty cursor means every name counts as not found and is inserted.
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        String id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                        // Names match with an exact, case-sensitive String.equals.
                        if (category.equals(cursor.getString(cursor.getColumnIndexOrThrow("category_name")))) {
                            isFound = true;
                            appendCategoryIndex(categoryIndex, id);
                            break;
                        }
                    } while (cursor.moveToNext());
                }
                if (!isFound) {
                    ContentValues contentValues = new ContentValues();
                    Random rand = new Random();
                    contentValues.put("category_name", category);
                    // nextInt(99) yields 0 to 98, which picks a color from EventColorHelper.
                    final int color = EventColorHelper.getColorByIndex(null, Math.abs(rand.nextInt(99)));
                    contentValues.put("category_color", color);
                    Uri uri = context.getContentResolver().insert(categoryUri, contentValues);
                    appendCategoryIndex(categoryIndex, uri.getPathSegments().get(1));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // True only when at least one token was appended.
        if (categoryIndex != null && categoryIndex.length() != 0) {
            values.put("categories_index", categoryIndex.toString());
            return true;
        }
        return false;
    }

    private static void appendCategoryIndex(StringBuilder categoryIndex, String id) {
        // Both brackets delimit each id, so ids 3 and 12 give "<3><12>" and can be searched
        // without one id matching inside another. A null id appends nothing.
        if (categoryIndex != null && id != null) {
            categoryIndex.append("<" + id + ">");
        }
    }
}
