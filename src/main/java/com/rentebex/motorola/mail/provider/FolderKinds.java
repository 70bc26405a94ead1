/*
 * Reads and updates per-account settings rows in the folder kinds table, each row picked by a
 * folder_kind number and an account_id. Most methods get the account from
 * Accounts.getActiveAccountId, so with no active account they query or update account_id=-1. Sync
 * status is stored as 1 for enabled, 0 for disabled and -1 for reset. A filter change also sets
 * filter_dirty on the folder table reached through MailProviderUtils.getFolderUri.
 */
package com.rentebex.motorola.mail.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

/**
 * Folder kinds table.
 */
public final class FolderKinds implements BaseColumns {
    public static final Uri folderKinds = Uri.parse("content://" + "com.rentebex.motorola.mail.providers.email" + "/folder_kinds");

    /**
     * Returns null when no row matches or no cursor comes back; otherwise it copies the first
     * matching row's projected columns as strings, which getAsInteger converts back when they are
     * read.
     */
    public static ContentValues getFolderValues(ContentResolver contentResolver, String[] projection, long accountId, int folderKind) {
        ContentValues values = null;
        Cursor cursor = contentResolver.query(folderKinds,
                                              projection,
                                              "folder_kind=" + folderKind + " AND account_id=" + accountId,
                                              null,
                                              null);
        
        if (cursor != null) {
            try {
                if (cursor.moveToFirst ()) {
                    values = new ContentValues();
                    for (String column : projection) {
                        values.put(column, cursor.getString(cursor.getColumnIndex(column)));
                    }
                }
            } finally {
                cursor.close ();
            }
        }
        return values;
    }
    
    public static ContentValues getFolderValues(ContentResolver resolver, String[] projection, int folderKind) {
        // The active account id is looked up first; with no active account, the query then looks
        // for account_id=-1.
        return getFolderValues(resolver, projection, Accounts.getActiveAccountId(resolver), folderKind);
    }
    
    private static void setSyncStatus(ContentResolver contentResolver, long accountId, int folderKind, int syncStatus) {
        ContentValues values = new ContentValues ();
        values.put("sync_status", syncStatus);
        int rc = contentResolver.update(folderKinds,
            values,
            "folder_kind=" + folderKind
            + " AND account_id=" + accountId,
            null);
        // An update that touches no row, for instance because no row exists for this kind and
        // account, is reported as an IllegalStateException instead of being ignored.
        if (rc <= 0) {
            throw new IllegalStateException("failed to setSyncEnabled - accountId:" + accountId + ", folderKind:" + folderKind);
        }
    }
    
    public static void setSyncEnabled(ContentResolver contentResolver, int folderKind, boolean enabled) {
        // true is stored as 1 and false as 0, the values isSyncEnabled compares against.
        setSyncStatus(contentResolver, Accounts.getActiveAccountId (contentResolver), folderKind, enabled ? 1 : 0);
    }
    
    public static void clearSyncStatus (ContentResolver contentResolver, int folderKind) {
        // -1 marks a reset, which isSyncReset detects and isSyncEnabled reports as disabled.
        setSyncStatus (contentResolver, Accounts.getActiveAccountId (contentResolver), folderKind, -1);
    }
    
    public static boolean isSyncEnabled (ContentResolver contentResolver, int folderKind) {
        Cursor c = contentResolver.query(folderKinds,
                                          new String[] {"sync_status"},
                                          "folder_kind=" + folderKind + " AND account_id=" + Accounts.getActiveAccountId (contentResolver),
                                          null,
                                          null);
        
        if (c != null) {
            try {
                if (c.moveToFirst ()) {
                    // Only a stored 1 counts as enabled; 0, -1 or a missing row all give false.
                    return c.getInt (0) == 1;
                }
            } finally {
                c.close ();
            }
        }
        return false;
    }

    public static boolean isSyncReset(ContentResolver contentResolver, int folderKind) {
        Cursor c = contentResolver.query(folderKinds,
                                          new String[] {"sync_status"},
                                          "folder_kind=" + folderKind + " AND account_id=" + Accounts.getActiveAccountId (contentResolver),
                                          null,
                                          null);
        
        if (c != null) {
            try {
                if (c.moveToFirst ()) {
                    // True only for the -1 written by clearSyncStatus.
                    return c.getInt (0) == -1;
                }
            } finally {
                c.close ();
            }
        }
        return false;
    }
    
    public static void setFolderFilter(Context context, int folderKind, int filter) {
        Uri folderUri = MailProviderUtils.getFolderUri(folderKind);
        
        // Checked before any write, so an unknown kind leaves both tables unchanged.
        if (folderUri == null) {
            Log.w (ProviderLogTag.LOG_TAG, "setFilter failed - foldersUri not exists:" + folderKind);
            return;
        }
        
        ContentValues values = new ContentValues ();
        values.put("filter", filter);
        ContentResolver resolver = context.getContentResolver ();
        resolver.update(folderKinds,
                 values,
                 "folder_kind=" + folderKind
                 + " AND account_id=" + Accounts.getActiveAccountId (resolver),
                 null);
        // The same ContentValues is reused, so clearing it drops filter before filter_dirty is
        // set; the second update matches the folder table by kind only, with no account condition.
        values.clear ();
        values.put("filter_dirty", 1);
        resolver.update(folderUri,
                        values,
                        "folder_kind=" + folderKind,
                        null);
    }
    
    public static int getTruncation(Context context, int folderKind) {
        ContentResolver resolver = context.getContentResolver();
        String[] proj = {
                "truncation"
                ,"truncation_size"
        };
        // truncation_size is fetched as well, but only truncation is returned; -1 means there is
        // no row for the active account.
        ContentValues values = getFolderValues(resolver, proj, folderKind);
        if (values != null)
            return values.getAsInteger("truncation");
        return -1;
    }

    /**
     * The _id of this kind's folder_kinds row for the active account, or -1 when there is none.
     */
    public static int getFolderId(Context context, int folderKind) {
        ContentValues values = getFolderValues(context.getContentResolver(), new String[] { _ID }, folderKind);
        return values != null ? values.getAsInteger(_ID) : -1;
    }

    
    public static void setTruncation(Context context, int folderKind, int truncation) {
        // Used only as a guard: the update below goes to the folder kinds table alone, and no
        // dirty flag is set.
        Uri folderUri = MailProviderUtils.getFolderUri(folderKind);
        
        if (folderUri == null) {
            Log.w(ProviderLogTag.LOG_TAG, "setTruncation failed - foldersUri not exists:" + folderKind);
            return;
        }

        ContentValues values = new ContentValues ();
        
        values.put("truncation", truncation);
        // truncation setting -> size in bytes (0 = unlimited, -1 = unknown setting)
        switch (truncation) {
        // For example, setting 4 stores truncation_size 5120; any setting outside 0 to 8 stores
        // -1.
        case 0:
            values.put("truncation_size", 0);
            break;
        case 1:
            values.put("truncation_size", 512);
            break;
        case 2:
            values.put("truncation_size", 1024);
            break;
        case 3:
            values.put("truncation_size", 2048);
            break;
        case 4:
            values.put("truncation_size", 5120);
            break;
        case 5:
            values.put("truncation_size", 10240);
            break;
        case 6:
            values.put("truncation_size", 20480);
            break;
        case 7:
            values.put("truncation_size", 51200);
            break;
        case 8:
            values.put("truncation_size", 102400);
            break;
        default:
            values.put("truncation_size", -1);
            break;
        }

        ContentResolver resolver = context.getContentResolver();
        // Update failures are swallowed, so the caller gets no signal that the write failed.
        try {
            resolver.update(FolderKinds.folderKinds,
                    values,
                    "folder_kind=" + folderKind + " AND account_id=" + Accounts.getActiveAccountId(resolver),
                    null);
        } catch (Exception ex) {
        }
    }
}
