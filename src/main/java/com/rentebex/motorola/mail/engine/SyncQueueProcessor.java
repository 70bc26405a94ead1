/*
 * Runs a queue of sync commands stored per folder kind in a content provider: the static enqueue
 * helpers insert command rows and broadcast COMMAND_QUEUED, and processCommands later reads those
 * rows back and carries them out through the sync service and task classes. Before running queued
 * work, the processing methods set sync_mark on the matching command rows with markItemsForSync,
 * and afterwards pass the returned code to applySyncResult, which deletes the rows, unmarks them
 * or reports them gone. processCommands fixes the order of work for one kind: an outbox send or
 * command 200 rows, then command 402 groups, command 401 groups, the fetch commands, and last the
 * command 0 folder syncs and dirty-message uploads. Most paths report progress through STARTED,
 * DONE and FAILED broadcasts that reuse one Intent per command.
 */
package com.rentebex.motorola.mail.engine;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.provider.EmailCommandsContract;
import com.rentebex.motorola.mail.provider.EventLog;
import com.rentebex.motorola.mail.provider.FolderKinds;
import com.rentebex.motorola.mail.provider.MailProviderUtils;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Vector;

import junit.framework.Assert;

/**
 * The SyncQueueProcessor handles command queue processing.
 */
public class SyncQueueProcessor {

    /**
     * Tag passed to EventLog for the errors and warnings this class logs; the outbox folder check
     * in sendOutboxMessage logs under "SendMail" instead.
     */
    private static final String logTag = SyncQueueProcessor.class.getSimpleName();

    /**
     * Sync service that does the per-message and per-folder network work (syncMessage,
     * syncMessageIds, syncFolderItem); it is also the Context behind appContext.
     */
    private final SyncControllerService service;

    /**
     * Same object as service, held as a Context; every content query, broadcast and string lookup
     * in the instance methods goes through it.
     */
    private final Context appContext;

    /**
     * The service doubles as the Context, so a null service trips the assertion at construction
     * instead of failing later on the first provider call.
     */
    SyncQueueProcessor(SyncControllerService service) {
        this.service = service;
        this.appContext = this.service;
        Assert.assertNotNull(this.appContext);
    }

    /*================================================================================================================*/
    /* Command queue processing helpers */
    /*================================================================================================================*/

    private static boolean markItemsForSync(Context context,
                                            int folderKind,
                                            String selection) {
        // Sets sync_mark to 1 on every command row that matches the selection, then reports
        // whether any row matches at all. The answer comes from a fresh query rather than the
        // update's row count, so rows already marked still count. Callers skip the work entirely
        // when this returns false, for example when the command rows were removed between their
        // first query and now; a null cursor also yields false.
        ContentResolver contentResolver = context.getContentResolver();
        Uri commandUri = MailProviderUtils.getCommandUri(folderKind);
        ContentValues updates = new ContentValues();
        updates.put("sync_mark", 1);
        contentResolver.update(commandUri, updates, selection, null);
        Cursor commandCursor = contentResolver.query(commandUri, new String[]{"_id"}, selection, null, null);
        if (commandCursor != null) {
            try {
                return commandCursor.getCount() > 0;
            } finally {
                commandCursor.close();
            }
        }
        return false;
    }

    /**
     * Clears try_count on the command tables of folder kinds 4, 3, 2 and 5 with no selection, so
     * every command row in those tables starts counting from zero again.
     */
    static void resetTryCounts(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues tryCountRestoreValues = new ContentValues();
        tryCountRestoreValues.put("try_count", 0);
        int[] folderKinds = new int[]{4, 3, 2, 5};
        for (int folderKind : folderKinds) {
            contentResolver.update(MailProviderUtils.getCommandUri(folderKind), tryCountRestoreValues, null, null);
        }
    }

    /**
     * Turns a result code from a sync call into the fate of the matched command rows and returns a
     * try count for progress broadcasts. Codes 1, -99 to -104 and -106 delete the rows; -7 only
     * clears sync_mark; any other code clears sync_mark and throws SyncException if the selection
     * then matches nothing. For example, result -105 on a command whose stored try_count is 2
     * returns 3, provided the row still exists afterwards. The method does not write try_count
     * back itself.
     */
    private static int applySyncResult(Context context, int folderKind, String commandSelection, int result) throws SyncException {
        int tryCount;
        ContentResolver contentResolver = context.getContentResolver();
        Uri commandUri = MailProviderUtils.getCommandUri(folderKind);
        ContentValues updates = new ContentValues();
        switch (result) {
            /* Fall through, remove the item */
            case -106:
            case -104:
            case -103:
            case -102:
            case -101:
            case -100:
            case -99:
            case 1:
                contentResolver.delete(commandUri, commandSelection, null);
                tryCount = 0;
                break;

            /* Reset the sync marker */
            case -7:
                updates.put("sync_mark", 0);
                tryCount = 0;
                contentResolver.update(commandUri, updates, commandSelection, null);
                break;

            default: {
                /* Unmark the command; it is an error if the command is gone afterwards */
                Cursor commandCursor = contentResolver.query(commandUri,
                        new String[]{"try_count", "max_try_count"},
                        commandSelection, null, null);
                // The try count is the stored try_count plus one, read before the unmark below; a
                // missing row or a null cursor gives 0.
                if (commandCursor != null) {
                    try {
                        if (commandCursor.moveToFirst()) {
                            int failureCount = commandCursor.getInt(0);
                            tryCount = failureCount + 1;
                            int maxFailureCount = commandCursor.getInt(1);
                        } else {
                            tryCount = 0;
                        }
                    }
                    finally {
                        commandCursor.close();
                    }
                } else {
                    tryCount = 0;
                }
                // Unmarking comes before the existence check, so rows that are still present never
                // stay marked after a failed attempt.
                updates.put("sync_mark", 0);
                contentResolver.update(commandUri, updates, commandSelection, null);
                // Only a non-null cursor with no rows raises the exception; a null cursor lets the
                // method return the computed try count normally.
                commandCursor = contentResolver.query(commandUri, new String[]{"_id"}, commandSelection, null, null);
                if (commandCursor != null) {
                    try {
                        if (commandCursor.getCount() <= 0) {
                            throw new SyncException("Too many trial failed...");
                        }
                    } finally {
                        commandCursor.close();
                    }
                }
                break;
            }
        }
        return tryCount;
    }

    /**
     * Collects the distinct command codes in this kind's command table, with no selection, so
     * duplicates collapse and an empty set means nothing is queued. Codes are stored boxed as
     * Integer, which is what lets processCommands test contains(0) against the set.
     */
    private HashSet loadPendingCommands(int folderKind) {
        ContentResolver contentResolver = appContext.getContentResolver();
        HashSet pendingCommands = new HashSet();
        Cursor commandCursor = contentResolver.query(MailProviderUtils.getCommandUri(folderKind),
                new String[]{"command"}, null, null, null);
        if (commandCursor != null) {
            try {
                if (commandCursor.moveToFirst()) {
                    do {
                        pendingCommands.add(commandCursor.getInt(0));
                    } while (commandCursor.moveToNext());
                }
            } finally {
                commandCursor.close();
            }
        }
        return pendingCommands;
    }

    /**
     * Runs one pass over the queue of a folder kind, only when NotificationHelper allows sync and
     * the kind has sync enabled; an empty queue ends the pass before any other query.
     */
    void processCommands(int folderKind) {
        if (NotificationHelper.canSync(appContext) &&
                FolderKinds.isSyncEnabled(appContext.getContentResolver(), folderKind)) {
            HashSet pendingCommands = loadPendingCommands(folderKind);
            if (!pendingCommands.isEmpty()) {
                // Kind 2 handles at most one command 101 row per pass through sendOutboxMessage;
                // every other kind handles its command 200 rows instead.
                if (folderKind == 2) {
                    sendOutboxMessage();
                } else {
                    processFolderMoves(folderKind);
                }
                // These two run whenever the queue holds any code at all, without consulting
                // pendingCommands: processFolderDeletes settles command 402 groups and
                // syncFolderCommands settles command 401 groups.
                processFolderDeletes(folderKind);
                syncFolderCommands(folderKind);
                // Runs the fetch commands 100, 701, 800 and 900 of this kind before any folder
                // sync.
                SyncQueueProcessor.hasPendingFetches(appContext, folderKind);
                // Folder syncs and dirty-message uploads run last and only when at least one
                // command 0 row is queued; dirty-message uploads are skipped for kind 2.
                if (pendingCommands.contains(0)) {
                    syncItems(folderKind);
                    if (folderKind != 2) {
                        syncDirtyItems(folderKind);
                    }
                }
            }
        }
    }

    /**
     * Pushes messages that have sync_dirty=1 and no server item_id, grouped by folder. A first
     * count query returns early when there are none. Messages with no folder_id are sent to each
     * folder whose folder_type equals the item kind of this folder kind; the rest go out once per
     * folder with that folder's id. For example, with two folderless dirty messages and one
     * matching folder, syncMessage receives both row ids for that folder, plus one more call for
     * the folder's own dirty messages if it has any.
     */
    private void syncDirtyItems(int folderKind) {
        ContentResolver contentResolver = appContext.getContentResolver();
        Uri messagesUri = MailProviderUtils.getMessageUri(folderKind);
        Cursor messageCursor = contentResolver.query(messagesUri, new String[]{"_id"},
                "item_id IS NULL AND sync_dirty=1", null, null);
        if (messageCursor != null) {
            /* Nothing to sync without dirty items */
            try {
                // Returning inside the try still runs the finally block, so the counting cursor is
                // closed; a null cursor skips this check and the method carries on.
                if (messageCursor.getCount() <= 0) {
                    return;
                }
            } finally {
                messageCursor.close();
            }
        }
        /* Dirty items without a folder */
        long[] idsNeedToSync = null;
        // Row ids are copied into an array so this cursor can be closed before the folder loop;
        // the array stays null when no folderless dirty message exists, which disables the extra
        // syncMessage call below.
        messageCursor = contentResolver.query(messagesUri, new String[]{"_id"},
                "folder_id IS NULL AND item_id IS NULL AND sync_dirty=1", null, null);
        if (messageCursor != null) {
            try {
                if (messageCursor.moveToFirst()) {
                    idsNeedToSync = new long[messageCursor.getCount()];
                    int i = 0;
                    do {
                        idsNeedToSync[i++] = messageCursor.getLong(0);
                    } while (messageCursor.moveToNext());
                }
            } finally {
                messageCursor.close();
            }
        }
        Cursor folderCursor = contentResolver.query(MailProviderUtils.getFolderUri(folderKind),
                new String[]{"folder_id", "folder_type"}, null, null, null);
        if (folderCursor != null) {
            // itemKindForFolderKind gives the folder_type value that picks the folder receiving
            // folderless messages, the same lookup syncItems uses for a command 0 row with no
            // folder_id.
            int itemKindForFolderKind = MailSyncDatabase.itemKindForFolderKind(folderKind);
            try {
                if (folderCursor.moveToFirst()) {
                    do {
                        String folderId = folderCursor.getString(0);
                        int folderType = folderCursor.getInt(1);
                        boolean isUpperLevelItem = idsNeedToSync != null && itemKindForFolderKind == folderType;
                        if (isUpperLevelItem) {
                            service.syncMessage(folderKind, idsNeedToSync, folderId);
                        }
                        // Collects the dirty messages filed in this folder and sends them in one
                        // syncMessage call with the folder id; folders with none make no call.
                        Cursor folderMessageCursor = contentResolver.query(messagesUri, new String[]{"_id"},
                                "folder_id=? AND item_id IS NULL AND sync_dirty=1", new String[]{folderId}, null);
                        if (folderMessageCursor != null) {
                            try {
                                if (folderMessageCursor.moveToFirst()) {
                                    long[] messageIds = new long[folderMessageCursor.getCount()];
                                    int i = 0;
                                    do {
                                        messageIds[i++] = folderMessageCursor.getLong(0);
                                    } while (folderMessageCursor.moveToNext());
                                    service.syncMessage(folderKind, messageIds, folderId);
                                }
                            } finally {
                                folderMessageCursor.close();
                            }
                        }
                    } while (folderCursor.moveToNext());
                }
            } finally {
                folderCursor.close();
            }
        }
    }

    /**
     * Handles command 200 rows of this kind one message at a time. Each command's item_rowid is
     * resolved to the message's server item_id and folder_id; a command whose message row is
     * missing is left untouched. After marking, the message is synced to the command's folder_id,
     * or to its own folder when that is null, by server id when it has one and by row id
     * otherwise. The outcome then goes through applySyncResult and a DONE or FAILED broadcast.
     */
    private void processFolderMoves(int folderKind) {
        ContentResolver contentResolver = appContext.getContentResolver();
        Cursor commandCursor = contentResolver.query(MailProviderUtils.getCommandUri(folderKind),
                new String[]{"folder_id", "item_rowid"},
                "command=200 AND folder_kind=" + folderKind, null, null);
        if (commandCursor != null) {
            try {
                if (commandCursor.moveToFirst()) {
                    // curItem advances only for commands that were marked and broadcast, while
                    // TotalCount is the whole cursor; with three commands where the first message
                    // row is missing, the broadcasts show positions 1 and 2 of 3.
                    int curItem = 1;
                    int itemCount = commandCursor.getCount();
                    Uri messagesUri = MailProviderUtils.getMessageUri(folderKind);
                    do {
                        String targetFolderId = commandCursor.getString(0);
                        long messageRowId = commandCursor.getLong(1);
                        Cursor messageCursor = contentResolver.query(messagesUri,
                                new String[]{"item_id", "folder_id"},
                                "_id=" + messageRowId,
                                null, null);
                        if (messageCursor != null) {
                            try {
                                if (messageCursor.moveToFirst()) {
                                    String messageId = messageCursor.getString(0);
                                    // The selection covers every command 200 row for this message
                                    // row, so repeated moves of the same message are marked and
                                    // settled together.
                                    String commandSelection = "command=200 AND item_rowid=" + messageRowId;
                                    if (markItemsForSync(appContext, folderKind, commandSelection)) {
                                        // One Intent carries the progress extras and later gets
                                        // its action swapped with setAction, so DONE or FAILED
                                        // repeat the same extras; FolderId holds the command's
                                        // folder_id even when it is null and replaced below.
                                        Intent intent = new Intent("com.rentebex.motorola.mail.intent.action.SYNC_ITEMS_STARTED").
                                                putExtra("StatusCode", 1).
                                                putExtra("FolderId", targetFolderId).
                                                putExtra("CurrentPos", curItem++).
                                                putExtra("TotalCount", itemCount).
                                                putExtra("FolderKind", folderKind);
                                        appContext.sendBroadcast(intent);

                                        // A null folder_id on the command means the message's own
                                        // folder is used; the assertion halts processing if the
                                        // message has no folder_id either.
                                        if (targetFolderId == null) {
                                            targetFolderId = messageCursor.getString(1);
                                            Assert.assertNotNull(targetFolderId, "this item may not added to the server.");
                                        }

                                        int result;
                                        // Messages with a server item_id are synced by that id;
                                        // ones without are synced by their local row id.
                                        if (messageId != null) {
                                            result = service.syncMessageIds(folderKind, targetFolderId, new String[]{messageId});
                                        } else {
                                            result = service.syncMessage(folderKind, new long[]{messageRowId}, targetFolderId);
                                        }
                                        // applySyncResult throws only when the command row is gone
                                        // after a non-deleting result; that is logged, and the
                                        // DONE or FAILED broadcast still goes out.
                                        try {
                                            applySyncResult(appContext, folderKind, commandSelection, result);
                                        } catch (SyncException e) {
                                            EventLog.logError(appContext, logTag, "UpdateItems failed..." + result);
                                        }

                                        if (result == 1) {
                                            appContext.sendBroadcast(intent.setAction("com.rentebex.motorola.mail.intent.action.SYNC_ITEMS_DONE"));
                                        } else {
                                            appContext.sendBroadcast(intent.setAction("com.rentebex.motorola.mail.intent.action.SYNC_ITEMS_FAILED"));
                                        }
                                    }
                                }
                            } finally {
                                messageCursor.close();
                            }
                        }
                    } while (commandCursor.moveToNext());
                }
            } finally {
                commandCursor.close();
            }
        }
    }

    /**
     * Reads every command 402 row in this kind's table, with no folder_kind filter, and calls
     * moveItems with each row's folder_id and arg1 pair. moveItems settles all rows sharing that
     * pair at once, so the first row of a group handles the group; later rows of the same group
     * find nothing once a deleting result removed them, or run them again when they were only
     * unmarked.
     */
    private void processFolderDeletes(int folderKind) {
        Cursor commandCursor = appContext.getContentResolver().query(MailProviderUtils.getCommandUri(folderKind),
                new String[]{"folder_id", "arg1"},
                "command=402",
                null, null);
        if (commandCursor != null) {
            try {
                if (commandCursor.moveToFirst()) {
                    do {
                        moveItems(folderKind, commandCursor.getString(0), commandCursor.getString(1));
                    } while (commandCursor.moveToNext());
                }
            } finally {
                commandCursor.close();
            }
        }
    }

    /**
     * Reads command 401 rows of this folder kind and calls deleteItems with each row's folder_id,
     * which may be null. deleteItems handles every command 401 row of that folder at once, so a
     * repeated folder id finds nothing once the first call's result has deleted those rows.
     */
    private void syncFolderCommands(int folderKind) {
        Cursor commandCursor = appContext.getContentResolver().query(MailProviderUtils.getCommandUri(folderKind),
                new String[]{"folder_id"},
                "command=401 AND folder_kind=" + folderKind,
                null, null);
        if (commandCursor != null) {
            try {
                if (commandCursor.moveToFirst()) {
                    do {
                        deleteItems(folderKind, commandCursor.getString(0));
                    } while (commandCursor.moveToNext());
                }
            } finally {
                commandCursor.close();
            }
        }
    }

    /**
     * Runs each command 0 row of this kind as a folder sync through service.syncFolderItem. The
     * folder comes from the command's folder_id, or from the folder whose folder_type equals this
     * kind's item kind when folder_id is null; a command whose folder can't be found is skipped
     * and stays queued. A result of 1 clears filter_dirty on the folder; when applySyncResult
     * reports the command gone, the folder's auto_sync moves from 1 to 2.
     */
    private void syncItems(int folderKind) {
        ContentResolver contentResolver = appContext.getContentResolver();
        Uri folderUri = MailProviderUtils.getFolderUri(folderKind);
        Cursor commandCursor = contentResolver.query(MailProviderUtils.getCommandUri(folderKind),
                new String[]{"_id", "folder_id"},
                "command=0 AND folder_kind=" + folderKind,
                null, null);
        if (commandCursor != null) {
            try {
                if (commandCursor.moveToFirst()) {
                    int curItem = 1;
                    int itemCount = commandCursor.getCount();
                    do {
                        long commandRowId = commandCursor.getLong(0);
                        String folderId = commandCursor.getString(1);
                        ContentValues folderValues;
                        // A command with no folder_id is resolved to the folder of the item kind,
                        // and its folder_id is then used for the sync call and the folder updates
                        // below.
                        if (folderId == null) {
                            int itemKind = MailSyncDatabase.itemKindForFolderKind(folderKind);
                            folderValues = MailSyncDatabase.queryRowValues(contentResolver, folderKind,
                                    new String[]{"_id", "display_name", "folder_id"},
                                    "folder_type=" + itemKind, null);
                            if (folderValues == null) {
                                // continue in a do-while jumps to the moveToNext condition, so the
                                // loop moves on to the next command instead of repeating this one.
                                continue;
                            }
                            folderId = folderValues.getAsString("folder_id");
                        } else {
                            folderValues = MailSyncDatabase.queryRowValues(contentResolver, folderKind,
                                    new String[]{"_id", "display_name", "folder_id"},
                                    "folder_id=?", new String[]{folderId});
                            if (folderValues == null) {
                                continue;
                            }
                        }

                        long folderRowId = folderValues.getAsLong("_id");

                        // Sync permission is rechecked before each command, so losing it mid-pass
                        // stops the remaining commands, which stay queued for a later pass.
                        if (!NotificationHelper.canSync(appContext)) {
                            break;
                        }

                        // Marking by the command's own _id keeps other command 0 rows for the same
                        // folder out of this attempt.
                        if (markItemsForSync(appContext, folderKind,
                                "_id=" + commandRowId)) {
                            Intent intent = new Intent("com.rentebex.motorola.mail.intent.action.SYNC_ITEMS_STARTED").
                                    putExtra("StatusCode", 1).
                                    putExtra("FolderRowId", folderRowId).
                                    putExtra("CurrentPos", curItem++).
                                    putExtra("TotalCount", itemCount).
                                    putExtra("FolderKind", folderKind);
                            appContext.sendBroadcast(intent);

                            int result = service.syncFolderItem(folderKind, folderId);
                            // failureCount stays 0 when applySyncResult throws, and is 0 for
                            // deleting codes and -7; otherwise it is the stored try_count plus
                            // one, sent as TryCount in the FAILED broadcast.
                            int failureCount = 0;
                            // STARTED went out with StatusCode 1; the real result replaces it
                            // before the DONE or FAILED broadcast reuses the Intent.
                            intent.putExtra("StatusCode", result);
                            try {
                                failureCount = applySyncResult(appContext, folderKind,
                                        "_id=" + commandRowId, result);
                            } catch (SyncException e) {
                                EventLog.logError(appContext, logTag, "SyncItems failed..." + result);
                                // The update matches the folder only while auto_sync is 1, so a
                                // folder already in another mode is left alone and the warning is
                                // logged only when a row actually changed.
                                ContentValues suspendValues = new ContentValues();
                                suspendValues.put("auto_sync", 2);
                                if (contentResolver.update(folderUri, suspendValues,
                                        "folder_id=? AND auto_sync=1",
                                        new String[]{folderId}) > 0) {
                                    EventLog.logWarning(appContext, logTag,
                                            "SyncMode: AUTO -> SUSPENDED - folderId:" + folderId);
                                }
                            }

                            if (result == 1) {
                                appContext.sendBroadcast(intent.setAction("com.rentebex.motorola.mail.intent.action.SYNC_ITEMS_DONE"));

                                // Clearing filter_dirty happens only after a result of 1, through
                                // the selection built by folderIdSelection for this folder id.
                                ContentValues filterValues = new ContentValues();
                                filterValues.put("filter_dirty", 0);
                                contentResolver.update(folderUri, filterValues,
                                        MailSyncDatabase.folderIdSelection(folderId), null);
                            } else {
                                intent.putExtra("TryCount", failureCount);
                                appContext.sendBroadcast(intent.setAction("com.rentebex.motorola.mail.intent.action.SYNC_ITEMS_FAILED"));
                            }
                        }
                    } while (commandCursor.moveToNext());
                }
            } finally {
                commandCursor.close();
            }
        }
    }

    /**
     * Hands every fetch command of this kind to the helper for its code, per row's folder_id: 100,
     * 800 and 900 have their own branches and the last branch takes 701, the only other code the
     * query allows. Returns true if any helper found commands. The non-short-circuit |= runs every
     * helper even after one has returned true. Each helper batches all rows of its code in that
     * folder, so later rows of an already handled folder find nothing once a deleting result
     * removed them.
     */
    static boolean hasPendingFetches(Context context, int folderKind) {
        boolean hasItems = false;
        Cursor commandCursor = context.getContentResolver().query(MailProviderUtils.getCommandUri(folderKind),
                new String[]{"command", "folder_id"},
                "command IN (100, 701, 800, 900) AND folder_kind=" + folderKind,
                null, null);
        if (commandCursor != null) {
            try {
                if (commandCursor.moveToFirst()) {
                    do {
                        int commandType = commandCursor.getInt(0);
                        String folderId = commandCursor.getString(1);
                        if (commandType == 100) {
                            hasItems |= fetchItems(context, folderKind, folderId);
                        } else if (commandType == 800) {
                            hasItems |= fetchMimeItems(context, folderKind, folderId);
                        } else if (commandType == 900) {
                            hasItems |= fetchSmimeItems(context, folderKind, folderId);
                        } else {
                            hasItems |= fetchInlineAttachments(context, folderKind, folderId);
                        }
                    } while (commandCursor.moveToNext());
                }
            } finally {
                commandCursor.close();
            }
        }
        return hasItems;
    }

    /**
     * Sends only the first command 101 row in the kind 2 command table per call. Returns true when
     * a send ran and applySyncResult did not throw, whatever the result code. Returns false when
     * nothing is queued, the message's folder_type is not 6, sync is not allowed, the command
     * can't be marked, or the command is gone after a failed send.
     */
    private boolean sendOutboxMessage() {
        long commandRowId = -1;
        long outboxItemId = -1;
        ContentResolver contentResolver = appContext.getContentResolver();
        Uri commandUri = MailProviderUtils.getCommandUri(2);
        Cursor commandCursor = contentResolver.query(commandUri,
                new String[]{"_id", "item_rowid"},
                "command=101",
                null, null);
        if (commandCursor != null) {
            try {
                if (commandCursor.moveToFirst()) {
                    commandRowId = commandCursor.getLong(0);
                    outboxItemId = commandCursor.getLong(1);
                }
            } finally {
                commandCursor.close();
            }
        }
        // Both ids must be positive; -1 remains in each when no command row was found.
        if (commandRowId > 0 && outboxItemId > 0) {

            ContentValues values = FolderUris.queryFolderRow(contentResolver,
                    new String[]{"folder_type"}, outboxItemId);
            // A missing row or a folder_type other than 6 means the message can't be sent from
            // here, so its command is deleted instead of being retried on every pass.
            if (values == null ||
                    values.getAsInteger("folder_type") != 6) {
                contentResolver.delete(commandUri, "_id=" + commandRowId, null);
                EventLog.logWarning(appContext, "SendMail", "The message is not located in the outbox.");
                return false;
            }

            if (NotificationHelper.canSync(appContext)) {
                if (markItemsForSync(appContext, 2,
                        "_id=" + commandRowId)) {
                    // The send runs only once the command row is marked; its code decides below
                    // whether the message row is removed.
                    int result = SyncControllerService.sendComposedMessage(appContext, outboxItemId);
                    try {
                        applySyncResult(appContext, 2, "_id=" + commandRowId, result);
                        // On a result of 1 the sent message row is deleted from MESSAGES_URI,
                        // observers are notified and the sending notification is cleared.
                        if (result == 1) {
                            contentResolver.delete(FolderUris.MESSAGES_URI, "_id=" + outboxItemId, null);
                            contentResolver.notifyChange(FolderUris.MESSAGES_URI, null);
                            NotificationHelper.clearSendingNotification(appContext);
                        }
                        return true;
                    } catch (SyncException e) {
                        // Reached only when the failed send left no command row: the message's
                        // folder_id is set to the id from ContentHelper.getOrCreateDraftFolderId,
                        // and a notification shows the error text for the result code.
                        ContentValues updateValues = new ContentValues();
                        updateValues.put("folder_id", ContentHelper.getOrCreateDraftFolderId(contentResolver));
                        contentResolver.update(FolderUris.MESSAGES_URI, updateValues, "_id=" + outboxItemId, null);
                        NotificationHelper.clearSendingNotification(appContext);
                        EventLog.logError(appContext, logTag, "SendMail failed..." + result);
                        NotificationHelper.showNotification(appContext, appContext.getString(R.string.noti_sending_failed_title),
                                NotificationHelper.getErrorMessage(appContext, result));
                    }
                }
            }
        }
        return false;
    }

    /**
     * Moves every command 402 row that shares this source folder and target (folder_id and arg1)
     * in one MoveItemsTask call with the messages' server item_ids. Command rows are addressed by
     * an _id list, so marking and settling touch exactly the rows read here. With a null
     * targetFolderId no task runs and result 0 goes through applySyncResult's default branch.
     */
    private void moveItems(int folderKind, String sourceFolderId, String targetFolderId) {
        final Cursor commandCursor = appContext.getContentResolver().query(MailProviderUtils.getCommandUri(folderKind),
                new String[]{"_id", "item_id"},
                "command=402 AND folder_id=? AND arg1=?",
                new String[]{sourceFolderId, targetFolderId},
                null);
        if (commandCursor != null) {
            try {
                if (commandCursor.moveToFirst()) {
                    final long[] commandIds = new long[commandCursor.getCount()];
                    final String[] messageIds = new String[commandCursor.getCount()];
                    // moveToFirst already placed the cursor on a row, so this loop with its break
                    // fills both arrays exactly to the cursor count.
                    for (int i = 0; ; i++) {
                        commandIds[i] = commandCursor.getLong(0);
                        messageIds[i] = commandCursor.getString(1);
                        if (!commandCursor.moveToNext()) {
                            break;
                        }
                    }
                    final StringBuilder commandSelectionBuilder = new StringBuilder();
                    // appendIdList writes the command ids into the IN list, tying the mark and the
                    // settle to the rows collected above.
                    NotificationHelper.appendIdList(commandSelectionBuilder, commandIds);
                    final String commandSelection = "_id IN (" + commandSelectionBuilder.toString() + ")";
                    if (markItemsForSync(appContext, folderKind, commandSelection)) {
                        int result = targetFolderId != null ?
                                new MoveItemsTask(appContext, folderKind, sourceFolderId, messageIds, targetFolderId).execute() :
                                0;
                        try {
                            applySyncResult(appContext, folderKind, commandSelection, result);
                        } catch (SyncException e) {
                            EventLog.logError(appContext, logTag, "MoveItems failed..." + result);
                            NotificationHelper.showNotification(appContext, appContext.getString(R.string.noti_moving_failed_title),
                                    NotificationHelper.getErrorMessage(appContext, result));
                        }
                    }
                }
            } finally {
                commandCursor.close();
            }
        }
    }

    /**
     * Handles all command 401 rows of one folder, or of rows with a null folder_id when folderId
     * is null, in one AttachmentSearch call over their distinct non-null item_ids. The null case
     * needs its own IS NULL selection because SQL equality never matches NULL. These queries carry
     * no folder_kind filter. When no row has an item_id, no task runs and result 1 deletes the
     * commands.
     */
    private void deleteItems(int folderKind, String folderId) {
        ContentResolver contentResolver = appContext.getContentResolver();
        Uri commandUri = MailProviderUtils.getCommandUri(folderKind);
        Cursor commandCursor;
        if (folderId != null) {
            commandCursor = contentResolver.query(commandUri,
                    new String[]{"_id", "item_id"},
                    "command=401 AND folder_id=?",
                    new String[]{folderId},
                    null);
        } else {
            commandCursor = contentResolver.query(commandUri,
                    new String[]{"_id", "item_id"},
                    "command=401 AND folder_id IS NULL",
                    null, null);
        }

        if (commandCursor != null) {
            try {
                if (commandCursor.moveToFirst()) {
                    int k = 0;
                    long[] commandIds = new long[commandCursor.getCount()];
                    // The set drops repeated item ids while commandIds keeps every row: three rows
                    // with item_ids A, A and null give one id to the task and three ids to the
                    // selection.
                    HashSet messageIdSet = new HashSet();
                    do {
                        commandIds[k++] = commandCursor.getLong(0);
                        if (!commandCursor.isNull(1)) {
                            messageIdSet.add(commandCursor.getString(1));
                        }
                    } while (commandCursor.moveToNext());
                    StringBuilder commandSelectionBuilder = new StringBuilder();
                    NotificationHelper.appendIdList(commandSelectionBuilder, commandIds);
                    String commandSelection = "_id IN (" + commandSelectionBuilder.toString() + ")";
                    if (markItemsForSync(appContext, folderKind, commandSelection)) {
                        int result;
                        if (messageIdSet.size() > 0) {
                            String[] messageIds = (String[]) messageIdSet.toArray(new String[messageIdSet.size()]);
                            result = new AttachmentSearch(appContext, folderKind, folderId, messageIds).execute();
                        } else {
                            result = 1;
                        }
                        try {
                            applySyncResult(appContext, folderKind, commandSelection, result);
                        } catch (SyncException e) {
                            EventLog.logError(appContext, logTag, "DeleteItems failed..." + result);
                            NotificationHelper.showNotification(appContext, appContext.getString(R.string.noti_deleting_failed_title),
                                    NotificationHelper.getErrorMessage(appContext, result));
                        }
                    }
                }
            } finally {
                commandCursor.close();
            }
        }
    }

    /**
     * Fetches all command 900 rows of one folder in one batch of message row ids, taken from
     * item_rowid. Returns true whenever such rows exist, even if marking fails, and false only
     * when none are found or the cursor is null. Accounts whose protocol version compares at or
     * above ProtocolVersion.V14 use ItemDownloader; older ones use FetchSmimeFallbackTask.
     */
    private static boolean fetchSmimeItems(Context context, int folderKind, String folderId) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor commandCursor = contentResolver.query(MailProviderUtils.getCommandUri(folderKind),
                new String[]{"_id", "item_rowid"},
                "command=900 AND folder_id=?",
                new String[]{folderId},
                null);
        if (commandCursor != null) {
            try {
                if (commandCursor.moveToFirst()) {
                    long[] commandIds = new long[commandCursor.getCount()];
                    long[] messageIds = new long[commandCursor.getCount()];
                    for (int i = 0; ; i++) {
                        commandIds[i] = commandCursor.getLong(0);
                        messageIds[i] = commandCursor.getLong(1);
                        if (!commandCursor.moveToNext()) {
                            break;
                        }
                    }
                    // Construct a command selection
                    if (messageIds.length > 0) {
                        StringBuilder commandSelectionBuilder = new StringBuilder();
                        NotificationHelper.appendIdList(commandSelectionBuilder, commandIds);
                        String commandSelection = "_id IN (" + commandSelectionBuilder.toString() + ")";
                        if (markItemsForSync(context, folderKind, commandSelection)) {
                            // ItemRowIds carries the same message row ids given to the task;
                            // StatusCode 1 is replaced with the real result before DONE or FAILED.
                            Intent intent = new Intent("com.rentebex.motorola.mail.intent.action.FETCH_SMIME_ITEM_STARTED").
                                    putExtra("StatusCode", 1).
                                    putExtra("ItemRowIds", messageIds);
                            context.sendBroadcast(intent);
                            int result;
                            try {
                                AccountSettings accountManager = AccountSettings.getInstance(context);
                                ProtocolVersion protocolVersion;
                                // An IllegalStateException from getProtocolVersion is rethrown as
                                // AccountException so it lands in the same handler and result.
                                try {
                                    protocolVersion = accountManager.getProtocolVersion();
                                } catch (IllegalStateException e) {
                                    throw new AccountException();
                                }
                                if (protocolVersion.compareTo(ProtocolVersion.V14) >= 0) {
                                    result = new ItemDownloader(context, folderKind, messageIds).fetchItems();
                                } else {
                                    result = new FetchSmimeFallbackTask(context, folderKind, messageIds).fetchItems();
                                }
                            } catch (AccountException e) {
                                EventLog.logError(context, logTag, "FetchSMIMEItems failed..." + e.getMessage());
                                // -999 is outside the delete list, so applySyncResult unmarks the
                                // commands and throws only if they have disappeared.
                                result = -999;
                            } catch (IllegalStateException e) {
                                EventLog.logError(context, logTag, "FetchSMIMEItems failed..." + e.getMessage());
                                result = -999;
                            }
                            intent.putExtra("StatusCode", result);
                            try {
                                applySyncResult(context, folderKind, commandSelection, result);
                            } catch (SyncException e) {
                                EventLog.logError(context, logTag, "FetchItems failed..." + result);
                            }
                            if (result == 1) {
                                context.sendBroadcast(intent.setAction("com.rentebex.motorola.mail.intent.action.FETCH_SMIME_ITEM_DONE"));
                            } else {
                                context.sendBroadcast(intent.setAction("com.rentebex.motorola.mail.intent.action.FETCH_SMIME_ITEM_FAILED"));
                            }
                        }
                        return true;
                    }
                }
            } finally {
                commandCursor.close();
            }
        }
        return false;
    }

    /**
     * Same batch flow as fetchSmimeItems for command 800 rows, using FetchMimeItemsTask with no
     * protocol check; an IllegalStateException from the task becomes result -999, logged with the
     * FetchItems prefix.
     */
    private static boolean fetchMimeItems(Context context, int folderKind, String folderId) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor commandCursor = contentResolver.query(MailProviderUtils.getCommandUri(folderKind),
                new String[]{"_id", "item_rowid"},
                "command=800 AND folder_id=?",
                new String[]{folderId},
                null);
        if (commandCursor != null) {
            try {
                if (commandCursor.moveToFirst()) {
                    long[] commandIds = new long[commandCursor.getCount()];
                    long[] messageIds = new long[commandCursor.getCount()];
                    for (int i = 0; ; i++) {
                        commandIds[i] = commandCursor.getLong(0);
                        messageIds[i] = commandCursor.getLong(1);
                        if (!commandCursor.moveToNext()) {
                            break;
                        }
                    }
                    // Construct a command selection
                    if (messageIds.length > 0) {
                        StringBuilder commandSelectionBuilder = new StringBuilder();
                        NotificationHelper.appendIdList(commandSelectionBuilder, commandIds);
                        String commandSelection = "_id IN (" + commandSelectionBuilder.toString() + ")";
                        if (markItemsForSync(context, folderKind, commandSelection)) {
                            Intent intent = new Intent("com.rentebex.motorola.mail.intent.action.FETCH_MIME_ITEM_STARTED").
                                    putExtra("StatusCode", 1).
                                    putExtra("ItemRowIds", messageIds);
                            context.sendBroadcast(intent);
                            int result;
                            try {
                                result = new FetchMimeItemsTask(context, folderKind, messageIds).fetchItems();
                            } catch (IllegalStateException e) {
                                EventLog.logError(context, logTag, "FetchItems failed..." + e.getMessage());
                                result = -999;
                            }
                            intent.putExtra("StatusCode", result);
                            try {
                                applySyncResult(context, folderKind, commandSelection, result);
                            } catch (SyncException e) {
                                EventLog.logError(context, logTag, "FetchItems failed..." + result);
                            }
                            if (result == 1) {
                                context.sendBroadcast(intent.setAction("com.rentebex.motorola.mail.intent.action.FETCH_MIME_ITEM_DONE"));
                            } else {
                                context.sendBroadcast(intent.setAction("com.rentebex.motorola.mail.intent.action.FETCH_MIME_ITEM_FAILED"));
                            }
                        }
                        return true;
                    }
                }
            } finally {
                commandCursor.close();
            }
        }
        return false;
    }

    /**
     * Same batch flow for command 100 rows; the result from FetchItemsTask goes straight into
     * applySyncResult and the FETCH_ITEM broadcasts.
     */
    private static boolean fetchItems(Context context, int folderKind, String folderId) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor commandCursor = contentResolver.query(MailProviderUtils.getCommandUri(folderKind),
                new String[]{"_id", "item_rowid"},
                "command=100 AND folder_id=?",
                new String[]{folderId},
                null);
        if (commandCursor != null) {
            try {
                if (commandCursor.moveToFirst()) {
                    long[] commandIds = new long[commandCursor.getCount()];
                    long[] messageIds = new long[commandCursor.getCount()];
                    for (int i = 0; ; i++) {
                        commandIds[i] = commandCursor.getLong(0);
                        messageIds[i] = commandCursor.getLong(1);
                        if (!commandCursor.moveToNext()) {
                            break;
                        }
                    }
                    // Construct a command selection
                    if (messageIds.length > 0) {
                        StringBuilder commandSelectionBuilder = new StringBuilder();
                        NotificationHelper.appendIdList(commandSelectionBuilder, commandIds);
                        String commandSelection = "_id IN (" + commandSelectionBuilder.toString() + ")";
                        if (markItemsForSync(context, folderKind, commandSelection)) {
                            Intent intent = new Intent("com.rentebex.motorola.mail.intent.action.FETCH_ITEM_STARTED").
                                    putExtra("StatusCode", 1).
                                    putExtra("ItemRowIds", messageIds);
                            context.sendBroadcast(intent);
                            int result = new FetchItemsTask(context, folderKind, messageIds).fetchItems();
                            intent.putExtra("StatusCode", result);
                            try {
                                applySyncResult(context, folderKind, commandSelection, result);
                            } catch (SyncException e) {
                                EventLog.logError(context, logTag, "FetchItems failed..." + result);
                            }
                            if (result == 1) {
                                context.sendBroadcast(intent.setAction("com.rentebex.motorola.mail.intent.action.FETCH_ITEM_DONE"));
                            } else {
                                context.sendBroadcast(intent.setAction("com.rentebex.motorola.mail.intent.action.FETCH_ITEM_FAILED"));
                            }
                        }
                        return true;
                    }
                }
            } finally {
                commandCursor.close();
            }
        }
        return false;
    }

    /**
     * Each command 701 row is marked, run through SyncControllerService.downloadAttachments and
     * settled on its own, so one message's outcome doesn't change the state of the others.
     * Broadcasts reuse the FETCH_ITEM actions with a one-element ItemRowIds. Returns true once any
     * rows were found, whatever the results.
     */
    private static boolean fetchInlineAttachments(Context context, int folderKind, String folderId) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor commandCursor = contentResolver.query(MailProviderUtils.getCommandUri(folderKind),
                new String[]{"_id", "item_rowid"},
                "command=701 AND folder_id=?",
                new String[]{folderId},
                null);
        if (commandCursor != null) {
            try {
                if (commandCursor.moveToFirst()) {
                    long[] commandIds = new long[commandCursor.getCount()];
                    long[] messageIds = new long[commandCursor.getCount()];
                    for (int i = 0; ; i++) {
                        commandIds[i] = commandCursor.getLong(0);
                        messageIds[i] = commandCursor.getLong(1);
                        if (!commandCursor.moveToNext()) {
                            break;
                        }
                    }
                    /* One command at a time */
                    for (int i = 0; i < commandCursor.getCount(); i++) {
                        long commandId = commandIds[i];
                        long messageId = messageIds[i];
                        String commandSelection = "_id=" + commandId;
                        if (markItemsForSync(context, folderKind, commandSelection)) {
                            Intent intent = new Intent("com.rentebex.motorola.mail.intent.action.FETCH_ITEM_STARTED").
                                    putExtra("StatusCode", 1).
                                    putExtra("ItemRowIds", new long[]{messageId});
                            context.sendBroadcast(intent);
                            int result = SyncControllerService.downloadAttachments(context, messageId);
                            intent.putExtra("StatusCode", result);
                            try {
                                applySyncResult(context, folderKind, commandSelection, result);
                            } catch (SyncException e) {
                                EventLog.logError(context, logTag, "FetchInlineAttachments failed..." + result);
                            }
                            if (result == 1) {
                                context.sendBroadcast(intent.setAction("com.rentebex.motorola.mail.intent.action.FETCH_ITEM_DONE"));
                            } else {
                                context.sendBroadcast(intent.setAction("com.rentebex.motorola.mail.intent.action.FETCH_ITEM_FAILED"));
                            }
                        }
                    }
                    return true;
                }
            } finally {
                commandCursor.close();
            }
        }
        return false;
    }

    /*================================================================================================================*/
    /* Command add helpers */
    /*================================================================================================================*/

    /**
     * Queues command to send an item with the passed item row id
     *
     * @param context      The content's context
     * @param messageRowId The record id of the message item to be sent
     */
    static void queueSendCommand(Context context, long messageRowId) {
        // Inserts one command 101 row for kind 2 holding the message row id; the broadcast asks
        // for an immediate run of kind 2.
        ContentValues commandValues = new ContentValues();
        commandValues.put("command", 101);
        commandValues.put("folder_kind", 2);
        commandValues.put("item_rowid", messageRowId);
        context.getContentResolver().insert(EmailCommandsContract.CONTENT_URI, commandValues);
        Intent intent = new Intent("com.rentebex.motorola.mail.intent.action.COMMAND_QUEUED").
                putExtra("FolderKind", 2).
                putExtra("RunImmediately", true);
        context.sendBroadcast(intent);
    }

    /**
     * Queues sync commands for the folders with the passed folder IDs.
     *
     * @param context   The content's context
     * @param folderIds An array of folder IDs to sync
     */
    static void queueFolderSyncs(Context context, String[] folderIds) {
        // An AccountException or ServiceException while getting the folder helper ends the call
        // without queueing anything or broadcasting.
        MailSyncDatabase folderHelper;
        try {
            folderHelper = AccountSettings.getInstance(context).getDbHelper().getFolderHelper();
        } catch (AccountException ex) {
            return;
        } catch (ServiceException ex) {
            return;
        }
        // Each folder whose id is in folderIds gets a command 0 row in its own kind's table, so
        // one call can queue across several kinds; no check for an existing command is made.
        Cursor commandCursor = folderHelper.queryAllFolders(new String[]{
                "folder_kind",
                "folder_id"
        }, MailSyncDatabase.folderIdInSelection(folderIds), null);
        if (commandCursor != null) {
            try {
                if (commandCursor.moveToFirst()) {
                    // One ContentValues is reused; all four keys are overwritten on every pass, so
                    // no value from a previous folder carries into the next insert.
                    ContentValues commandValues = new ContentValues();
                    do {
                        int folderKind = commandCursor.getInt(0);
                        String folderId = commandCursor.getString(1);
                        commandValues.put("command", 0);
                        commandValues.put("folder_kind", folderKind);
                        commandValues.put("folder_id", folderId);
                        commandValues.put("max_try_count", 10);    /* Up to 10 tries */
                        context.getContentResolver().insert(MailProviderUtils.getCommandUri(folderKind), commandValues);
                    } while (commandCursor.moveToNext());
                    // One broadcast without extras follows all inserts, and none is sent when no
                    // folder matched.
                    context.sendBroadcast(new Intent("com.rentebex.motorola.mail.intent.action.COMMAND_QUEUED"));
                }
            } finally {
                commandCursor.close();
            }
        }
    }

    /**
     * Queues sync commands for the folders with the passed row IDs
     *
     * @param context        The content's context
     * @param folderKind     The kind of the folders
     * @param messageIds     An array of folder row IDs to sync
     * @param runImmediately Flag to indicate sync to be triggered immediately
     */
    static void enqueueSyncItems(Context context, int folderKind, long[] messageIds, boolean runImmediately) {
        // A null or empty array queues nothing and sends no broadcast.
        if (messageIds != null && messageIds.length > 0) {
            ContentResolver contentResolver = context.getContentResolver();
            ContentValues[] commandValuesSet = new ContentValues[messageIds.length];
            String[] projection = new String[]{"folder_id"};
            int k = 0;
            for (long messageId : messageIds) {
                // Each id is looked up through queryRowValues on this kind; an id with no row is
                // logged and left out, while the others still become command 0 rows with up to 10
                // tries.
                ContentValues folderInfo = MailSyncDatabase.queryRowValues(contentResolver, folderKind, projection,
                        "_id=" + messageId, null);
                if (folderInfo == null) {
                    EventLog.logError(context, logTag, "enqueueSyncItems : Null folderInfo fetched...");
                } else {
                    commandValuesSet[k] = new ContentValues();
                    commandValuesSet[k].put("command", 0);
                    commandValuesSet[k].put("folder_kind", folderKind);
                    commandValuesSet[k].put("folder_id", folderInfo.getAsString("folder_id"));
                    commandValuesSet[k].put("max_try_count", 10);    /* Up to 10 tries */
                    k++;
                }
            }
            // copyOf drops the unused tail: with ids 7, 8 and 9 where 8 has no row, k ends at 2
            // and two commands are inserted. The broadcast still goes out when k is 0.
            context.getContentResolver().bulkInsert(MailProviderUtils.getCommandUri(folderKind), Arrays.copyOf(commandValuesSet, k));
            Intent intent = new Intent("com.rentebex.motorola.mail.intent.action.COMMAND_QUEUED").
                    putExtra("RunImmediately", runImmediately).
                    putExtra("FolderKind", folderKind);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Queues commands to move the passed items to another folder
     *
     * @param context        The content's context
     * @param folderKind     The kind of folders which contain the message items
     * @param messageIds     An array of message IDs of which contents need to be moved
     * @param destFolderId   The row ID of destination folder
     */
    static void enqueueFolderMoves(Context context, int folderKind, long[] messageIds, long destFolderId) {
        // Only kind 2 is accepted; any other kind throws IllegalArgumentException before anything
        // is queried.
        switch (folderKind) {
            case 2:
            {
                Uri messagesUri = FolderUris.MESSAGES_URI;
                ContentResolver contentResolver = context.getContentResolver();
                // The destination row id is turned into its folder_id string, which becomes arg1
                // on every command and is what moveItems later matches on.
                ContentValues folderValues = MailSyncDatabase.queryRowValues(contentResolver, folderKind,
                        new String[]{"folder_id"}, "_id=" + destFolderId, null);
                String destFolderIdStr = folderValues.getAsString("folder_id");
                Cursor messageCursor = contentResolver.query(MailProviderUtils.getMessageUri(folderKind),
                        new String[]{"_id", "folder_id", "item_id"},
                        MailSyncDatabase.idInSelection(messageIds), null, null);
                if (messageCursor != null) {
                    try {
                        if (messageCursor.moveToFirst()) {
                            // One command 402 row per message found, holding the message's current
                            // folder_id and item_id, so processFolderDeletes can group commands by
                            // source folder and target; ids with no message row produce no
                            // command.
                            ContentValues[] commandValuesSet = new ContentValues[messageCursor.getCount()];
                            int k = 0;
                            do {
                                commandValuesSet[k] = new ContentValues();
                                commandValuesSet[k].put("command", 402);
                                commandValuesSet[k].put("folder_kind", folderKind);
                                commandValuesSet[k].put("item_rowid", messageCursor.getLong(0));
                                commandValuesSet[k].put("folder_id", messageCursor.getString(1));
                                commandValuesSet[k].put("item_id", messageCursor.getString(2));
                                commandValuesSet[k].put("arg1", destFolderIdStr);
                                k++;
                            } while (messageCursor.moveToNext());
                            contentResolver.bulkInsert(MailProviderUtils.getCommandUri(folderKind), commandValuesSet);
                            // Observers of MESSAGES_URI are notified and COMMAND_QUEUED is sent
                            // without RunImmediately.
                            context.getContentResolver().notifyChange(messagesUri, null);
                            Intent intent = new Intent("com.rentebex.motorola.mail.intent.action.COMMAND_QUEUED").
                                    putExtra("FolderKind", folderKind);
                            context.sendBroadcast(intent);
                        }
                    } finally {
                        messageCursor.close();
                    }
                }
                break;
            }
            default:
                throw new IllegalArgumentException("Unsupported folder kind:" + folderKind);
        }
    }

    /**
     * Queues commands with the passed type for the passed items, skipping items that already have one
     *
     * @param context        The content's context
     * @param folderKind     The kind of folders which contain the message items
     * @param messageIds     An array of message IDs of which contents need to be fetched
     * @param commandType    Type of commands to add
     * @param runImmediately Flag to tell the sync service to run the commands urgently
     */
    static void enqueueCommands(Context context, int folderKind, long[] messageIds, int commandType, boolean runImmediately) {
        Uri commandUri = MailProviderUtils.getCommandUri(folderKind);
        // Only kind 2 is accepted; the four fetch wrappers below inherit this and throw
        // IllegalArgumentException for any other kind.
        switch (folderKind) {
            case 2:
            {
                Uri messagesUri = FolderUris.MESSAGES_URI;
                ContentResolver contentResolver = context.getContentResolver();
                Cursor messageCursor = contentResolver.query(MailProviderUtils.getMessageUri(folderKind),
                        new String[]{"_id", "folder_id", "item_id"},
                        MailSyncDatabase.idInSelection(messageIds), null, null);
                if (messageCursor != null) {
                    try {
                        if (messageCursor.moveToFirst()) {
                            Vector commandValuesSet = new Vector();
                            do {
                                // A message that already has a command of this type in the table
                                // is skipped, so repeated requests queue at most one fetch per
                                // message.
                                Cursor commandCursor = contentResolver.query(commandUri,
                                        new String[]{"_id"},
                                        "command=" + commandType +
                                                " AND folder_kind=" + folderKind +
                                                " AND item_rowid=" + messageCursor.getLong(0),
                                        null, null);
                                if (commandCursor != null) {
                                    try {
                                        if (commandCursor.moveToFirst()) {
                                            // continue runs the finally block first, closing the
                                            // lookup cursor, and then moves on to the next message
                                            // row.
                                            continue;
                                        }
                                    } finally {
                                        commandCursor.close();
                                    }
                                }
                                ContentValues commandValues = new ContentValues();
                                commandValues.put("command", commandType);
                                commandValues.put("folder_kind", folderKind);
                                commandValues.put("item_rowid", messageCursor.getLong(0));
                                commandValues.put("folder_id", messageCursor.getString(1));
                                commandValues.put("item_id", messageCursor.getString(2));
                                commandValues.put("max_try_count", 1);	/* Fetch once */
                                commandValuesSet.add(commandValues);
                            } while (messageCursor.moveToNext());
                            // bulkInsert runs only when at least one new command was built;
                            // notifyChange and the broadcast still happen when every message was
                            // skipped.
                            if (commandValuesSet.size() > 0) {
                                contentResolver.bulkInsert(commandUri, (ContentValues[]) commandValuesSet.toArray(
                                        new ContentValues[0]));
                            }
                            context.getContentResolver().notifyChange(messagesUri, null);
                            Intent intent = new Intent("com.rentebex.motorola.mail.intent.action.COMMAND_QUEUED").
                                    putExtra("RunImmediately", runImmediately).
                                    putExtra("FolderKind", folderKind);
                            context.sendBroadcast(intent);
                        }
                    } finally {
                        messageCursor.close();
                    }
                }
                break;
            }
            default:
                throw new IllegalArgumentException("Unsupported folder kind:" + folderKind);
        }
    }

    /**
     * Queues commands to fetch S/MIME contents of the passed item IDs
     *
     * @param context        The content's context
     * @param folderKind     The kind of folders which contain the message items
     * @param messageIds     An array of message IDs of which contents need to be fetched
     * @param runImmediately Flag to tell the sync service to run the commands urgently
     */
    static void enqueueSmimeFetches(Context context, int folderKind, long[] messageIds, boolean runImmediately) {
        // Code 900 rows are picked up by hasPendingFetches and run in batches per folder by
        // fetchSmimeItems.
        enqueueCommands(context, folderKind, messageIds, 900, runImmediately);
    }

    /**
     * Queues commands to fetch MIME contents of the passed item IDs
     *
     * @param context        The content's context
     * @param folderKind     The kind of folders which contain the message items
     * @param messageIds     An array of message IDs of which contents need to be fetched
     * @param runImmediately Flag to tell the sync service to run the commands urgently
     */
    static void enqueueMimeFetches(Context context, int folderKind, long[] messageIds, boolean runImmediately) {
        // Code 800 rows are picked up by hasPendingFetches and run in batches per folder by
        // fetchMimeItems.
        enqueueCommands(context, folderKind, messageIds, 800, runImmediately);
    }

    /**
     * Queues commands to fetch contents of the passed item IDs
     *
     * @param context        The content's context
     * @param folderKind     The kind of folders which contain the message items
     * @param messageIds     An array of message IDs of which contents need to be fetched
     * @param runImmediately Flag to tell the sync service to run the commands urgently
     */
    static void enqueueFetches(Context context, int folderKind, long[] messageIds, boolean runImmediately) {
        // Code 100 rows are picked up by hasPendingFetches and run in batches per folder by
        // fetchItems.
        enqueueCommands(context, folderKind, messageIds, 100, runImmediately);
    }

    /**
     * Queues commands to fetch inline attachments of the passed item IDs
     *
     * @param context        The content's context
     * @param folderKind     The kind of folders which contain the message items
     * @param messageIds     An array of message IDs of which inline attachments need to be downloaded to local
     * @param runImmediately Flag to tell the sync service to run the commands urgently
     */
    static void enqueueInlineFetches(Context context, int folderKind, long[] messageIds, boolean runImmediately) {
        // Code 701 rows are picked up by hasPendingFetches and run one command at a time by
        // fetchInlineAttachments.
        enqueueCommands(context, folderKind, messageIds, 701, runImmediately);
    }

}
