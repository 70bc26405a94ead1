/*
 * Runs one FolderSync exchange for the active account and applies its result locally. execute
 * marks the folder sync as begun on the mail database and sends the stored hierarchy key, or "0".
 * If the server asks for provisioning, it provisions and retries once. It then queues each added,
 * changed and deleted folder, applies the queue in one bulk step and broadcasts the counts. Every
 * failure becomes an int result and is logged, and finishFolderSync closes the sync with the new
 * key or with null. runFolderSync wraps execute and can seed item sync keys afterwards.
 */
package com.rentebex.motorola.mail.engine;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.rentebex.motorola.mail.engine.client.activesync.foldersync.FolderAdd;
import com.rentebex.motorola.mail.engine.client.activesync.foldersync.FolderChanges;
import com.rentebex.motorola.mail.engine.client.activesync.foldersync.FolderDelete;
import com.rentebex.motorola.mail.engine.client.activesync.foldersync.FolderSyncData;
import com.rentebex.motorola.mail.engine.client.activesync.foldersync.FolderSyncStatus;
import com.rentebex.motorola.mail.engine.client.activesync.foldersync.FolderUpdate;
import com.rentebex.motorola.mail.engine.protocol.EmptyBodyException;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersionException;
import com.rentebex.motorola.mail.engine.protocol.ProvisionException;
import com.rentebex.motorola.mail.engine.protocol.ProvisionFailedException;
import com.rentebex.motorola.mail.engine.request2.FolderSyncRequest;
import com.rentebex.motorola.mail.engine.response.FolderSyncResponse;
import com.rentebex.motorola.mail.provider.EventLog;
import com.rentebex.motorola.mail.provider.MailProviderUtils;

import org.apache.http.client.HttpResponseException;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

/**
 * Brings the account's folder list up to date with the FolderSync command. Added, changed and
 * deleted folders are queued on the mail database, which applies them and then keeps the new
 * hierarchy sync key. Results: the FolderSync status (1 on success), an HTTP status, or the
 * negative local codes of the other tasks.
 */
public final class FolderSyncCommand {
    /**
     * Log tag for every EventLog error this class writes.
     */
    private static final String TAG = FolderSyncCommand.class.getSimpleName();

    private final Context context;
    /** When set, the hierarchy is asked for from the start, with sync key "0". */
    private boolean fromStart;

    public FolderSyncCommand(Context context) {
        this.context = context;
    }

    /**
     * fullSync asks the server for the whole folder list again. seedFolders, used for a new
     * account, also gives every auto-sync mail folder its first item sync key once the list is
     * in.
     */
    public static int runFolderSync(Context context, boolean fullSync, boolean seedFolders) {
        final FolderSyncCommand command = new FolderSyncCommand(context);
        command.fromStart = fullSync;
        int statusCode = command.execute();
        // Seeding runs only after a status of 1. By then the bulk step in execute has stored the
        // new folders with their auto_sync flags. Any other result, including the negative local
        // codes, returns at once without touching folders.
        if (statusCode == 1 && seedFolders) {
            final String[] folderIds = ContentHelper.getAutoSyncFolderIds(context.getContentResolver(), 2, false);
            // getAutoSyncFolderIds may give null, which is skipped like an empty list.
            if (folderIds != null) {
                for (String folderId : folderIds) {
                    FolderSync.initializeFolder(context, 2, folderId);
                }
            }
        }
        return statusCode;
    }

    /**
     * Returns the FolderSync status when the reply has one, or the HTTP status of an
     * HttpResponseException. Otherwise it returns a local code: -102 no account, -103 mailbox
     * refused to begin, -1 socket, -2 timeout, -12 interrupted, -3 unknown host, -4 SSL, -5
     * protocol version, -6 empty reply or status, -7 failed provisioning, -8 provisioning asked
     * for again, -16 any other IOException and -999 any RuntimeException.
     */
    public int execute() {
        int ret;
        // db is assigned before beginFolderSync. From there on the finally block always reaches
        // finishFolderSync, even when beginning was refused.
        MailSyncDatabase db = null;
        String syncKey = null;
        try {
            final AccountSettings settings = AccountSettings.getInstance(context);
            db = settings.getDbHelper().getFolderHelper();
            final String accountName = settings.getStringValue("email_address");
            if (!db.beginFolderSync()) {
                throw new MailboxNotReadyException();
            }
            // A full sync ignores the stored key. A missing stored key also becomes "0", so the
            // whole hierarchy is asked for.
            final String masterKey = fromStart ? "0" : db.getMasterSyncKey();
            final FolderSyncData data = new FolderSyncData(FolderChanges.of(masterKey != null ? masterKey : "0"));

            FolderSyncResponse response;
            try {
                response = (FolderSyncResponse) new FolderSyncRequest(context,
                        settings.getConnectionProperties(false), data).executeDefault();
            } catch (ProvisionException e) {
                // A ProvisionException on the first request runs provisioning once and resends the
                // same data. A second ProvisionException from the retry is not caught here and
                // ends up as -8 below.
                final int provisioned = new ProvisionTask(context).runProvision();
                // Any provisioning result other than 1 stops the sync, which then returns -7.
                if (provisioned != 1) {
                    throw new ProvisionFailedException("Provision failed..." + provisioned);
                }
                response = (FolderSyncResponse) new FolderSyncRequest(context,
                        settings.getConnectionProperties(false), data).executeDefault();
            }
            // A missing response and a response without a body both map to -6.
            if (response == null || response.getBody() == null) {
                throw new EmptyBodyException("Empty FolderSync response.");
            }
            final FolderSyncStatus status = response.getStatus();
            if (status == null) {
                throw new EmptyBodyException("Null FolderSync status.");
            }
            // The status's int value is returned even when it is not SUCCESS; only SUCCESS applies
            // changes.
            ret = status.getIntValue();
            if (status == FolderSyncStatus.SUCCESS) {
                final FolderAdd[] adds = response.getAdds();
                if (adds != null) {
                    for (FolderAdd add : adds) {
                        // folderValues also derives folder_kind, which selects the queue the
                        // insert goes to.
                        final ContentValues values = folderValues(add.serverId, add.parentId, add.displayName, add.type);
                        // the default Inbox, Tasks, Calendar, Contacts and Notes folders sync from the start
                        if (add.type == 2 || (add.type >= 7 && add.type <= 10)) {
                            values.put("auto_sync", 1);
                        }
                        db.queueFolderInsert(values.getAsInteger("folder_kind"), values, accountName);
                    }
                }
                final FolderUpdate[] updates = response.getUpdates();
                if (updates != null) {
                    for (FolderUpdate update : updates) {
                        final ContentValues values = folderValues(update.serverId, update.parentId,
                                update.displayName, update.type);
                        db.queueFolderUpdate(values.getAsInteger("folder_kind"), values, update.serverId, accountName);
                    }
                }
                final FolderDelete[] deletes = response.getDeletes();
                if (deletes != null) {
                    for (FolderDelete delete : deletes) {
                        // The local row is looked up to learn its folder_kind. A folder not known
                        // locally, or one without a kind, is queued with kind -1.
                        final ContentValues kind = db.queryFolderValues(new String[] { "folder_kind" },
                                "folder_id=?", new String[] { delete.serverId });
                        final int folderKind = (kind != null && kind.getAsInteger("folder_kind") != null)
                                ? kind.getAsInteger("folder_kind") : -1;
                        db.queueFolderDelete(folderKind, delete.serverId, accountName);
                    }
                }
                // Applies all queued inserts, updates and deletes before the broadcast below is
                // sent.
                db.executeBulk(null, new Bundle(), false);
                // the open folder screens reload on this
                context.sendBroadcast(new Intent("com.rentebex.motorola.mail.intent.action.FOLDER_CHANGES_OCCURRED")
                        .putExtra("nAddedFolders", adds != null ? adds.length : 0)
                        .putExtra("nUpdatedFolders", updates != null ? updates.length : 0)
                        .putExtra("nDeletedFolders", deletes != null ? deletes.length : 0));
                // Only a successful reply with a Changes element yields a new key. In every other
                // case syncKey stays null.
                if (response.getChanges() != null) {
                    syncKey = response.getChanges().getValue();
                }
            } else {
                EventLog.logError(context, TAG, "FolderSync failed... " + status);
            }
        } catch (HttpResponseException e) {
            ret = e.getStatusCode();
            EventLog.logError(context, TAG, e.toString());
        } catch (AccountNotFoundException e) {
            ret = -102;
            EventLog.logError(context, TAG, e.toString());
        } catch (MailboxNotReadyException e) {
            ret = -103;
            EventLog.logError(context, TAG, e.toString());
        } catch (SocketException e) {
            ret = -1;
            EventLog.logError(context, TAG, e.toString());
        } catch (SocketTimeoutException e) {
            ret = -2;
            EventLog.logError(context, TAG, e.toString());
        } catch (InterruptedIOException e) {
            ret = -12;
            EventLog.logError(context, TAG, e.toString());
        } catch (UnknownHostException e) {
            ret = -3;
            EventLog.logError(context, TAG, e.toString());
        } catch (SSLException e) {
            ret = -4;
            EventLog.logError(context, TAG, e.toString());
        } catch (ProtocolVersionException e) {
            ret = -5;
            EventLog.logError(context, TAG, e.toString());
        } catch (EmptyBodyException e) {
            ret = -6;
            EventLog.logError(context, TAG, e.toString());
        } catch (ProvisionFailedException e) {
            ret = -7;
            EventLog.logError(context, TAG, e.toString());
        } catch (ProvisionException e) {
            ret = -8;
            EventLog.logError(context, TAG, e.toString());
        } catch (IOException e) {
            ret = -16;
            EventLog.logError(context, TAG, e.toString());
        } catch (RuntimeException e) {
            // Any unchecked error, including a ClassCastException from the response casts, becomes
            // -999.
            ret = -999;
            EventLog.logError(context, TAG, e.toString());
        } finally {
            // Without a new key, the master row keeps its old key and stays dirty.
            if (db != null) {
                db.finishFolderSync(syncKey);
            }
        }
        return ret;
    }

    /**
     * Builds the columns shared by adds and updates. folder_kind is derived from the server folder
     * type through MailProviderUtils.toFolderKind.
     */
    private static ContentValues folderValues(String folderId, String parentId, String displayName, int folderType) {
        final ContentValues values = new ContentValues();
        values.put("folder_id", folderId);
        values.put("parent_id", parentId);
        values.put("display_name", displayName);
        values.put("folder_type", folderType);
        values.put("folder_kind", MailProviderUtils.toFolderKind(folderType));
        return values;
    }
}
