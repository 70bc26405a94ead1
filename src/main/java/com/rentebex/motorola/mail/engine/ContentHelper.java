/*
 * Reads and updates folder rows through a ContentResolver. It maps item row ids to server folder
 * ids, finds or inserts the Draft and Outbox folders, and classifies folder kind codes. It also
 * lists the folders chosen for automatic sync. That state lives in the auto_sync column: non-zero
 * rows count as selected, and in resume mode rows with value 2 qualify again once their
 * attempt_date is more than 60 minutes old. All queries build their selection strings inline, and
 * every cursor is closed in a finally block, including on early returns.
 */
package com.rentebex.motorola.mail.engine;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.rentebex.motorola.mail.provider.EventLog;
import com.rentebex.motorola.mail.provider.FolderKindChecker;
import com.rentebex.motorola.mail.provider.FolderKinds;
import com.rentebex.motorola.mail.provider.FoldersContract;
import com.rentebex.motorola.mail.provider.MailProviderUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

import junit.framework.Assert;

public final class ContentHelper extends FoldersContract {

    /** The mail folders, and the account's list of all folders; both are cleared on a full resync. */
    static final Uri autoSyncUri = FOLDERS_URI;
    static final Uri autoSyncFlagsUri = ALL_FOLDERS_URI;
    /** One folder row is this URI with its _id appended. */
    public static final Uri folderUri = FOLDERS_URI;

    /**
     * Returns the folder_id of each row whose _id is in itemIds, in cursor order. If the query
     * yields null or no rows, it falls back to the non-resume auto-sync folder ids of kind 2,
     * which may itself be null. A null or empty itemIds returns null without any query.
     */
    static String[] getFolderIdsForItems(ContentResolver cr, long[] itemIds) {
        String[] folderIds = null;
        if (itemIds != null && itemIds.length > 0) {
            StringBuilder whereSb = new StringBuilder();
            // The builder's text is placed directly inside the IN (...) clause, so it must already
            // be valid SQL list syntax.
            NotificationHelper.appendIdList(whereSb, itemIds);
            Cursor cursor = cr.query(FOLDERS_URI,
                    new String[]{"folder_id"},
                    "_id IN (" + whereSb.toString() + ")", null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int i = 0;
                        // The array is sized from getCount, so it holds exactly one folder id per
                        // matched row.
                        folderIds = new String[cursor.getCount()];
                        do {
                            int folderId = i++;
                            folderIds[folderId] = cursor.getString(0);
                        } while (cursor.moveToNext());
                        // Returning inside the try still runs the finally block, so the cursor is
                        // closed before the caller gets the ids.
                        return folderIds;
                    }
                } finally {
                    cursor.close();
                }
            }
            // Reached when no matching row was read, because the successful path returns early.
            folderIds = getAutoSyncFolderIds(cr, 2, false);
        }
        return folderIds;
    }

    /**
     * Returns the folder_id of the first row with folder_type 3. If there is none, it inserts a
     * top-level Draft row with auto_sync 0 and folder_kind 2 and returns the new id. Any exception
     * during the insert gives null.
     */
    static String getOrCreateDraftFolderId(ContentResolver cr) {
        String folderId = null;
        Cursor c = cr.query(FOLDERS_URI, new String[]{"folder_id"}, "folder_type=3", null, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    folderId = c.getString(0);
                    return folderId;
                }
            } finally {
                c.close();
            }
        }
        try {
            ContentValues folderValues = new ContentValues();
            // The new row's folder_id is a random UUID string, and the same string is returned to
            // the caller.
            folderId = UUID.randomUUID().toString();
            folderValues.put("auto_sync", Integer.valueOf(0));
            folderValues.put("folder_id", folderId);
            folderValues.put("parent_id", "0");
            folderValues.put("display_name", "Draft");
            folderValues.put("folder_type", Integer.valueOf(3));
            folderValues.put("folder_kind", Integer.valueOf(2));
            cr.insert(FOLDERS_URI, folderValues);
        } catch (Exception e) {
            folderId = null;
        }
        return folderId;
    }

    /**
     * Works like the Draft lookup, but uses folder_type 6 and the display name Outbox, with the
     * same insert values and null on an exception.
     */
    static String getOrCreateOutboxFolderId(ContentResolver cr) {
        String folderId = null;
        Cursor c = cr.query(FOLDERS_URI, new String[]{"folder_id"}, "folder_type=6", null, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    folderId = c.getString(0);
                    return folderId;
                }
            } finally {
                c.close();
            }
        }
        try {
            ContentValues folderValues = new ContentValues();
            folderId = UUID.randomUUID().toString();
            folderValues.put("auto_sync", Integer.valueOf(0));
            folderValues.put("folder_id", folderId);
            folderValues.put("parent_id", "0");
            folderValues.put("display_name", "Outbox");
            folderValues.put("folder_type", Integer.valueOf(6));
            folderValues.put("folder_kind", Integer.valueOf(2));
            cr.insert(FOLDERS_URI, folderValues);
        } catch (Exception e) {
            folderId = null;
        }
        return folderId;
    }

    public static boolean isFolderKindSyncable(int folderKind) {
        return FolderKindChecker.isSyncableFolderType(folderKind);
    }

    /**
     * Codes 3, 5 and 6 return false, and every other value returns true, including codes not
     * listed. For example, 5 gives false and 2 gives true.
     */
    public static boolean isNotSystemFolder(int folderKind) {
        switch (folderKind) {
            case 3:
            case 5:
            case 6:
                return false;
            default:
                return true;
        }
    }

    /**
     * True only for 3 and 6, the values the two create methods above store in folder_type for
     * Draft and Outbox.
     */
    public static boolean isDraftOrOutbox(int folderKind) {
        switch (folderKind) {
            case 3:
            case 6:
                return true;
            default:
                return false;
        }
    }

    /**
     * For each kind listed in FolderKinds with sync_status=1, this resolves that kind's folder
     * URI. In resume mode it first promotes stale rows. It then copies the requested columns of
     * every auto_sync=1 row of that kind into one ContentValues. The result is an empty list,
     * never null, when nothing matches.
     */
    public static ArrayList getAutoSyncFolderValues(ContentResolver cr, String[] colNames, boolean resume) {
        ArrayList values = new ArrayList();
        Cursor cursor = cr.query(FolderKinds.folderKinds, new String[]{"folder_kind"}, "sync_status=1", null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    ContentValues value;
                    do {
                        int folderKind = cursor.getInt(0);
                        Uri folderUri = MailProviderUtils.getFolderUri(folderKind);
                        if (resume) {
                            Calendar cutoff = Calendar.getInstance();
                            cutoff.setTimeInMillis(System.currentTimeMillis());
                            // The field code 12 is Calendar.MINUTE, so the cutoff is 60 minutes
                            // before now. At 10:00, rows with auto_sync 2 and an attempt_date
                            // before 9:00 are set to 1.
                            cutoff.add(12, -60);
                            String selection = "auto_sync=2 AND attempt_date<" + cutoff.getTimeInMillis() + " AND folder_kind=" + folderKind;
                            ContentValues updated = new ContentValues();
                            updated.put("auto_sync", Integer.valueOf(1));
                            // The update runs before the query below, so the promoted rows are
                            // returned in the same pass.
                            int count = cr.update(folderUri, updated, selection, null);
                            if (count > 0) {
                                EventLog.logInfo(cr, EmailProvider.logTag, "Ping SUSPENDED folders resolved to AUTO_SYNC - count:" + count);
                            }
                        }
                        Cursor c2 = cr.query(folderUri, colNames, "auto_sync=1 AND folder_kind=" + folderKind, null, null);
                        if (c2 != null) {
                            try {
                                if (c2.moveToFirst()) {
                                    do {
                                        value = new ContentValues();
                                        for (String name : colNames) {
                                            // Every column is read with getString and stored as a
                                            // string, whatever its type. colNames is also the
                                            // projection, so each name has a column index.
                                            value.put(name, c2.getString(c2.getColumnIndex(name)));
                                        }
                                        values.add(value);
                                    } while (c2.moveToNext());
                                }
                            } finally {
                                c2.close();
                            }
                        }
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
        return values;
    }

    /**
     * Returns the folder_id of every row of one kind. With resume, it selects auto_sync=1 rows
     * plus auto_sync=2 rows older than 60 minutes, without changing them. Without resume, it
     * selects any non-zero auto_sync. It returns null rather than an empty array when no row
     * matches.
     */
    static String[] getAutoSyncFolderIds(ContentResolver cr, int folderKind, boolean resume) {
        String[] ids = null;
        Uri folderUri = MailProviderUtils.getFolderUri(folderKind);
        // Fails with a JUnit assertion error when the kind has no folder URI.
        Assert.assertNotNull(folderUri);
        Cursor c;
        if (resume) {
            Calendar cutoff = Calendar.getInstance();
            cutoff.setTimeInMillis(System.currentTimeMillis());
            cutoff.add(12, -60);
            c = cr.query(folderUri, new String[]{"folder_id"}, "(auto_sync=1 OR (auto_sync=2 AND attempt_date<" + cutoff.getTimeInMillis() + ")) AND folder_kind=" + folderKind, null, null);
        } else {
            c = cr.query(folderUri, new String[]{"folder_id"}, "auto_sync<>0 AND folder_kind=" + folderKind, null, null);
        }
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    int i = 0;
                    ids = new String[c.getCount()];
                    do {
                        int i2 = i;
                        i++;
                        ids[i2] = c.getString(0);
                    } while (c.moveToNext());
                }
            } finally {
                c.close();
            }
        }
        return ids;
    }

    /**
     * The same selection as getAutoSyncFolderIds, but it returns the rows' _id values as longs,
     * and null when none match.
     */
    public static long[] getAutoSyncFolderRowIds(ContentResolver cr, int folderKind, boolean resume) {
        long[] folders = null;
        Uri folderUri = MailProviderUtils.getFolderUri(folderKind);
        Assert.assertNotNull(folderUri);
        Cursor c;
        if (resume) {
            Calendar cutoff = Calendar.getInstance();
            cutoff.setTimeInMillis(System.currentTimeMillis());
            cutoff.add(12, -60);
            c = cr.query(folderUri, new String[]{"_id"}, "(auto_sync=1 OR (auto_sync=2 AND attempt_date<" + cutoff.getTimeInMillis() + ")) AND folder_kind=" + folderKind, null, null);
        } else {
            c = cr.query(folderUri, new String[]{"_id"}, "auto_sync<>0 AND folder_kind=" + folderKind, null, null);
        }
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    int i = 0;
                    folders = new long[c.getCount()];
                    do {
                        int i2 = i;
                        i++;
                        folders[i2] = c.getLong(0);
                    } while (c.moveToNext());
                }
            } finally {
                c.close();
            }
        }
        return folders;
    }

    /**
     * Returns the result of sumUnreadCount for itemIds on the account's folder database. If
     * getting the account settings or storage throws, it returns 0 and touches nothing.
     */
    public static int removeItems(Context context, long[] itemIds) {
        MailSyncDatabase database;
        try {
            database = AccountSettings.getInstance(context).getDbHelper().getFolderHelper();
        } catch (AccountException | StorageException e) {
            return 0;
        }
        return database.sumUnreadCount(itemIds);
    }

    /**
     * Updates auto_sync on the single row whose id is appended to the folders URI. It returns true
     * when at least one row changed, and false when no row has that id.
     */
    public static boolean setAutoSync(ContentResolver cr, long itemId, int autoSync) {
        ContentValues values = new ContentValues();
        values.put("auto_sync", Integer.valueOf(autoSync));
        if (cr.update(ContentUris.withAppendedId(FOLDERS_URI, itemId), values, null, null) > 0) {
            return true;
        }
        return false;
    }
}
