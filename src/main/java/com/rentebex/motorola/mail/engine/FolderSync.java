/*
 * Synchronizes one folder's items with the server through repeated ActiveSync Sync requests.
 * syncFolder first makes sure the folder has a sync key, through initializeFolder, and then loops.
 * Each round sends the handler's client commands, applies the server's adds, changes and deletes
 * through MailSyncDatabase or the resolver, runs executeBulk, broadcasts counts, lets the handler
 * read its replies and stores the new key with finishSync. startItemSync and finishSync bracket
 * the run. The static build helpers map parsed elements to provider columns, and send wraps each
 * request in provisioning and alternate-connection retries.
 */
package com.rentebex.motorola.mail.engine;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.rentebex.motorola.mail.engine.a.a.body.Body;
import com.rentebex.motorola.mail.engine.a.a.body.BodyPreference;
import com.rentebex.motorola.mail.engine.a.a.body.Type;
import com.rentebex.motorola.mail.engine.activesync.sync.Add;
import com.rentebex.motorola.mail.engine.activesync.sync.ApplicationDataElement;
import com.rentebex.motorola.mail.engine.activesync.sync.Appointment;
import com.rentebex.motorola.mail.engine.activesync.sync.CollectionId;
import com.rentebex.motorola.mail.engine.activesync.sync.Contact;
import com.rentebex.motorola.mail.engine.activesync.sync.Commands;
import com.rentebex.motorola.mail.engine.activesync.sync.Delete;
import com.rentebex.motorola.mail.engine.activesync.sync.DeletesAsMovesElement;
import com.rentebex.motorola.mail.engine.activesync.sync.EmailItem;
import com.rentebex.motorola.mail.engine.activesync.sync.GetChanges;
import com.rentebex.motorola.mail.engine.activesync.sync.SoftDelete;
import com.rentebex.motorola.mail.engine.activesync.sync.StickyNoteProperties;
import com.rentebex.motorola.mail.engine.activesync.sync.SyncChange;
import com.rentebex.motorola.mail.engine.activesync.sync.SyncClass;
import com.rentebex.motorola.mail.engine.activesync.sync.SyncCollection;
import com.rentebex.motorola.mail.engine.activesync.sync.SyncKeyElement;
import com.rentebex.motorola.mail.engine.activesync.sync.SyncOptions;
import com.rentebex.motorola.mail.engine.activesync.sync.SyncRequest;
import com.rentebex.motorola.mail.engine.activesync.sync.SyncStatus;
import com.rentebex.motorola.mail.engine.activesync.sync.TaskItem;
import com.rentebex.motorola.mail.engine.activesync.sync.WindowSize;
import com.rentebex.motorola.mail.engine.protocol.EmptyBodyException;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersionException;
import com.rentebex.motorola.mail.engine.protocol.ProvisionException;
import com.rentebex.motorola.mail.engine.protocol.ProvisionFailedException;
import com.rentebex.motorola.mail.engine.protocol.element.Element;
import com.rentebex.motorola.mail.engine.protocol.http.RequestException;
import com.rentebex.motorola.mail.engine.response.SyncResponse;
import com.rentebex.motorola.mail.provider.AddressUtils;
import com.rentebex.motorola.mail.provider.EventLog;
import com.rentebex.motorola.mail.provider.FolderKinds;
import com.rentebex.motorola.mail.provider.MailProviderUtils;

import org.apache.http.client.HttpResponseException;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import javax.net.ssl.SSLException;

/**
 * Synchronizes the items of one folder with the server through the Sync command. Server adds,
 * changes and deletes are written to the folder's provider; the handler, when there is one, adds
 * the client's own commands to each request and reads the server's replies to them. The rounds
 * go on while the server reports more available.
 *
 * Result codes: the Sync status of the collection (1 on success), an HTTP status, or a negative
 * local code: -101 storage low, -102 no account, -103 mailbox not ready, -11 the folder was left
 * dirty by an earlier sync, and the transport codes of the other tasks (-1 to -16, -999).
 */
public final class FolderSync {
    private static final String TAG = FolderSync.class.getSimpleName();

    /** Items asked for in one round. */
    private static final int WINDOW_SIZE = 25;

    /**
     * One shared parser for DateReceived values, pinned to Locale.US and UTC; SimpleDateFormat
     * keeps state while parsing, so buildEmailValues uses it only inside a synchronized block.
     */
    private static final SimpleDateFormat DATE_FORMAT =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
    static {
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    private final Context context;
    /**
     * Selects both the provider the rows go to and the branch in every switch below: 2 mail, 3
     * contacts, 4 calendar, 5 tasks, 6 notes.
     */
    private final int folderKind;
    private final String folderId;
    /**
     * May be null; then no client commands are sent and responses are not passed on.
     */
    private final RequestHandler handler;

    /**
     * Mail folders send their dirty read states and flags through a MailboxUpdater; other kinds
     * only receive.
     */
    public FolderSync(Context context, int folderKind, String folderId) {
        // Example: kind 2 gets a MailboxUpdater built from the same context, kind and folder,
        // while kind 4 gets a null handler.
        this(context, folderKind, folderId,
                folderKind == 2 ? new MailboxUpdater(context, folderKind, folderId) : null);
    }

    public FolderSync(Context context, int folderKind, String folderId, RequestHandler handler) {
        this.context = context;
        this.folderKind = folderKind;
        this.folderId = folderId;
        this.handler = handler;
    }

    /**
     * True while the folder has no sync key of its own, that is, a null key or the initial "0".
     */
    public static boolean needsInitialSync(SyncKeyElement syncKey) {
        // Example: a stored value equal to initialKey's, or a null key from a missing row, gives
        // true; a key such as "12" gives false.
        return syncKey == null || syncKey.getValue() == null
                || syncKey.getValue().equals(SyncKeyElement.initialKey.getValue());
    }

    /**
     * Sends the initial Sync (key "0") for the folder and stores the key the server returns. The
     * result is the collection status, 1 on success, or one of the local codes.
     */
    public static int initializeFolder(Context context, int folderKind, String folderId) {
        final ContentResolver resolver = context.getContentResolver();
        int ret;
        try {
            final AccountSettings settings = AccountSettings.getInstance(context);
            final CollectionId collectionId = CollectionId.create(folderId);
            // The folder type is read with folderKind as the second argument and decides the
            // SyncClass that is sent.
            final SyncClass syncClass = SyncClass.fromCode(MailSyncDatabase.getFolderType(resolver, folderKind, folderId));
            // A bare collection with the initial key and the folder id only, and no options,
            // window size, GetChanges or commands.
            final SyncCollection[] collections = new SyncCollection[] {
                    SyncCollection.createInitial(syncClass, SyncKeyElement.initialKey, null, collectionId,
                            null, null, null, null, null, null) };
            // send already retries and provisions; any exception it throws ends in the catch below
            // and becomes a code through errorCode.
            final SyncResponse response = send(context, settings, SyncRequest.create(collections));
            final SyncStatus status = response.getSettingsFor(collectionId);
            // A reply that names no status for this collection is turned into -6 through
            // errorCode.
            if (status == null) {
                throw new EmptyBodyException("Null Sync status.");
            }
            if (status == SyncStatus.success) {
                final SyncKeyElement syncKey = response.getCollectionResponse(collectionId);
                // The key is stored only on success and only when the reply carries one; otherwise
                // the folder keeps needing initialization, and the next syncFolder tries again.
                if (syncKey != null) {
                    MailSyncDatabase.setSyncKey(resolver, folderKind, folderId, syncKey.getValue());
                }
            } else {
                EventLog.logError(context, TAG, "Initial Sync failed... " + status);
            }
            // A failed status is still returned as its integer, so callers see the server's code
            // rather than a local one.
            ret = status.getIntValue();
        } catch (Exception e) {
            ret = errorCode(e);
            EventLog.logError(context, TAG, e.toString());
        }
        return ret;
    }

    /**
     * Runs Sync rounds on the folder until the server has nothing more, initializing it first
     * when it has no sync key yet.
     */
    public int syncFolder() {
        // Checked before anything else, so no account lookup, request or finishSync happens while
        // the flag is set.
        if (IntentReceiver.storageLow) {
            EventLog.logError(context, TAG, "Storage is low, sync stopped - folderId: " + folderId);
            return -101;
        }
        final ContentResolver resolver = context.getContentResolver();
        int ret = 0;
        MailSyncDatabase db = null;
        String syncKey = null;
        String folderName = null;
        // Replaced at the start of each round; executeBulk fills it, and finishSync receives it,
        // including the call in the finally block.
        Bundle result = new Bundle();
        // True only between startItemSync and a normal exit from the loop, so the finally block
        // closes the run only when an exception left it open.
        boolean started = false;
        try {
            final AccountSettings settings = AccountSettings.getInstance(context);
            db = settings.getDbHelper().getFolderHelper();

            // An initialization failure returns its code before startItemSync, so the finally
            // block has nothing to close.
            if (needsInitialSync(SyncKeyElement.of(db.getFolderSyncKey(folderKind, folderId)))) {
                ret = initializeFolder(context, folderKind, folderId);
                if (ret != 1) {
                    return ret;
                }
            }

            // A missing folder row gives folder type 0, a null display name and a FolderRowId of
            // -1 in the broadcast.
            final ContentValues folderValues = MailSyncDatabase.queryRowValues(resolver, folderKind,
                    new String[] { "folder_type", "display_name", "_id" }, "folder_id=?", new String[] { folderId });
            final int folderType = folderValues != null ? folderValues.getAsInteger("folder_type") : 0;
            folderName = folderValues != null ? folderValues.getAsString("display_name") : null;
            final SyncClass syncClass = SyncClass.fromCode(folderType);
            final CollectionId collectionId = CollectionId.create(folderId);
            final ProtocolVersion version = settings.getProtocolVersion();

            // mail that comes to an Inbox already loaded is new mail
            final Cursor held = folderType != 2 ? null : resolver.query(MailProviderUtils.getMessageUri(folderKind),
                    new String[] { "_id" }, "folder_id=?", new String[] { folderId }, null);
            // Only folder type 2 is queried; for other types loaded stays false, and an empty
            // folder on its first fill also counts as not loaded, so neither notifies.
            final boolean loaded = held != null && held.moveToFirst();
            if (held != null) {
                held.close();
            }
            // Called once per run, while prepareItemSync below runs once per round.
            db.startItemSync(folderKind, folderId);
            started = true;
            boolean moreAvailable = true;
            while (moreAvailable) {
                moreAvailable = false;
                db.prepareItemSync(folderKind, folderId);
                syncKey = null;
                result = new Bundle();

                // Asked again every round with the account's protocol version; with a null handler
                // the request carries no client commands.
                final Commands commands = (handler != null) ? handler.processRequest(version) : null;
                // The sync key is read from the database each round, so the key that finishSync
                // stored after the previous round is the one sent next; deletes are requested as
                // moves, changes are requested, and at most 25 items come back per round.
                final SyncCollection[] collections = new SyncCollection[] {
                        SyncCollection.createInitial(syncClass,
                                SyncKeyElement.of(db.getFolderSyncKey(folderKind, folderId)),
                                null,
                                collectionId,
                                null,
                                DeletesAsMovesElement.of(true),
                                GetChanges.create(true),
                                WindowSize.create(WINDOW_SIZE),
                                buildOptions(settings, syncClass),
                                commands) };
                final SyncResponse response;
                try {
                    response = send(context, settings, SyncRequest.create(collections));
                } catch (EmptyBodyException e) {
                    // an empty 200 is the server's "nothing new": the round ends well and keeps its key
                    ret = 1;
                    // finishSync gets the currently stored key back, so the folder keeps its key
                    // and the round is closed before the loop is left.
                    db.finishSync(folderKind, folderId, folderName, db.getFolderSyncKey(folderKind, folderId), result);
                    break;
                }

                final SyncStatus status = response.getSettingsFor(collectionId);
                if (status == null) {
                    // Thrown inside the loop, so errorCode gives -6 and the finally block closes
                    // the round with a null key.
                    throw new EmptyBodyException("Null Sync status.");
                }
                // ret holds the status's integer, which is 1 only when the collection reported
                // success.
                ret = status.getIntValue();
                if (status != SyncStatus.success) {
                    EventLog.logError(context, TAG, "Sync failed... " + status);
                    // A failed status closes the round with a null key and leaves the loop;
                    // started is cleared after the loop, so finishSync is not called a second
                    // time.
                    db.finishSync(folderKind, folderId, folderName, null, result);
                    break;
                }

                // executeBulk then runs on the message URI with result, which afterwards holds the
                // InsertedIds, AffectedUpdates and AffectedDeletes read below.
                final int written = applyServerCommands(db, response, collectionId);
                db.executeBulk(MailProviderUtils.getMessageUri(folderKind), result, false);
                // The providers reschedule their alarms and the screens refresh on this.
                final Intent changes = new Intent("com.rentebex.motorola.mail.intent.action.ITEM_CHANGES_OCCURRED");
                changes.putExtra("FolderKind", folderKind);
                changes.putExtra("FolderRowId", folderValues != null ? folderValues.getAsLong("_id") : -1L);
                changes.putExtra("nAddedItems", result.getLongArray("InsertedIds").length);
                // Example: 3 updates reported by executeBulk plus 2 rows written directly by
                // applyServerCommands give nUpdatedItems 5.
                changes.putExtra("nUpdatedItems", result.getInt("AffectedUpdates") + written);
                changes.putExtra("nDeletedItems", result.getInt("AffectedDeletes"));
                context.sendBroadcast(changes);
                // Only a folder that already held messages before this run notifies; with 4
                // inserted rows in this round, notifyNewMail gets 4.
                if (loaded && changes.getIntExtra("nAddedItems", 0) > 0) {
                    NotificationHelper.notifyNewMail(context, folderName, changes.getIntExtra("nAddedItems", 0));
                }
                if (handler != null) {
                    // The handler reads its replies only after the server's own changes have been
                    // written.
                    handler.handleResponse(response, collectionId);
                }

                final SyncKeyElement newKey = response.getCollectionResponse(collectionId);
                syncKey = newKey != null ? newKey.getValue() : null;
                final SyncCollection collection = response.findCollection(collectionId);
                // Another round follows only when this reply's collection carries commands and a
                // new key; example: a round with 25 adds and key "8" goes on, while a round whose
                // collection has null commands ends.
                moreAvailable = collection != null && collection.commands != null && syncKey != null;
                // The new key is stored every round, or null when the reply had none, which then
                // ends the loop at the check below.
                db.finishSync(folderKind, folderId, folderName, syncKey, result);
                if (syncKey == null) {
                    break;
                }
            }
            // Reached only after a normal end of the loop, including the breaks above, each of
            // which already closed its round.
            started = false;
        } catch (Exception e) {
            // FolderIdException gets its own code, -11, before the general mapping.
            if (e instanceof FolderIdException) {
                ret = -11;
            } else {
                ret = errorCode(e);
            }
            EventLog.logError(context, TAG, e.toString());
        } finally {
            // A round cut short by an error leaves the folder marked, keeping its old key.
            if (started && db != null) {
                db.finishSync(folderKind, folderId, folderName, null, result);
            }
        }
        return ret;
    }

    /**
     * Queues the server's adds, changes, deletes and soft deletes of the collection. Contacts,
     * tasks and notes are written at once; their number is returned.
     */
    private int applyServerCommands(MailSyncDatabase db, SyncResponse response, CollectionId collectionId) {
        int written = 0;
        final Add[] adds = response.getAdds(collectionId);
        if (adds != null) {
            for (Add add : adds) {
                // Entries without a server id or application data are skipped, which also keeps
                // null out of buildItemValues.
                if (add.serverId == null || add.applicationData == null) {
                    continue;
                }
                final String itemId = add.serverId.getValue();
                switch (folderKind) {
                    case 2:
                        // Mail rows are queued with their attachment rows and, when the email
                        // element exists, with meeting values built from its meeting request;
                        // queued rows are not counted in written.
                        db.queueEmailInsert(buildEmailValues(folderId, itemId, add.applicationData),
                                buildAttachmentValues(add.applicationData), add.applicationData.email == null ? null
                                        : SearchFolderSync.MeetingValues.of(add.applicationData.email.meetingRequest), null);
                        break;
                    case 4:
                        db.queueCalendarInsert(buildCalendarValues(folderId, itemId, add.applicationData), null, null);
                        break;
                    case 3:
                        // a contact new here goes in by bulk insert, which writes it into Android's contacts too
                        final ContentValues contact = buildItemValues(folderKind, add.applicationData);
                        // The update targets the row with this folder and item id; only when it
                        // changes no row is the contact queued for bulk insert with both ids
                        // added. Unlike tasks and notes, a contact add is applied even when its
                        // row has sync_dirty set.
                        if (context.getContentResolver().update(MailSyncDatabase.uriForFolderKind(folderKind), contact,
                                MailSyncDatabase.folderAndItemSelection(folderId, itemId), null) == 0) {
                            contact.put("folder_id", folderId);
                            contact.put("item_id", itemId);
                            db.queueBulkInsert(MailSyncDatabase.uriForFolderKind(folderKind), new ContentValues[] { contact });
                        }
                        // Counted whether the contact was updated at once or queued for insert.
                        written++;
                        break;
                    default:
                        // a row whose own change still waits to go out keeps the user's values
                        if (!isChangeWaiting(itemId)) {
                            // A true result from addOrReplaceItem counts one written row; false
                            // adds nothing.
                            written += db.addOrReplaceItem(folderKind, buildItemValues(folderKind, add.applicationData),
                                    folderId, itemId, true) ? 1 : 0;
                        }
                        break;
                }
            }
        }
        // The SyncChange entries come from getSyncKeys; mail and calendar values are built without
        // folder or item ids, since those are passed separately.
        final SyncChange[] changes = response.getSyncKeys(collectionId);
        if (changes != null) {
            for (SyncChange change : changes) {
                if (change.serverId == null || change.applicationData == null) {
                    continue;
                }
                final String itemId = change.serverId.getValue();
                switch (folderKind) {
                    case 2:
                        // buildEmailValues always puts body_truncated, so a change that carries no
                        // truncation info sets it back to 0.
                        db.queueEmailUpdate(buildEmailValues(null, null, change.applicationData), folderId, itemId, null);
                        break;
                    case 4:
                        db.queueCalendarUpdate(buildCalendarValues(null, null, change.applicationData),
                                folderId, itemId, null, null);
                        break;
                    // Contacts have no case in this switch, so a contact change goes through
                    // addOrReplaceItem like tasks and notes and is skipped while its row is dirty.
                    default:
                        // a row whose own change still waits to go out keeps the user's values
                        if (!isChangeWaiting(itemId)) {
                            written += db.addOrReplaceItem(folderKind, buildItemValues(folderKind, change.applicationData),
                                    folderId, itemId, true) ? 1 : 0;
                        }
                        break;
                }
            }
        }
        // Deletes come from getUpdates and soft deletes from getClasses; both go through
        // queueDelete in the same way.
        final Delete[] deletes = response.getUpdates(collectionId);
        if (deletes != null) {
            for (Delete delete : deletes) {
                if (delete.serverId != null) {
                    queueDelete(db, delete.serverId.getValue());
                }
            }
        }
        final SoftDelete[] softDeletes = response.getClasses(collectionId);
        if (softDeletes != null) {
            for (SoftDelete delete : softDeletes) {
                if (delete.serverId != null) {
                    queueDelete(db, delete.serverId.getValue());
                }
            }
        }
        return written;
    }

    /** Whether the item's row has its own change still waiting to go out. */
    private boolean isChangeWaiting(String itemId) {
        // A match needs sync_dirty 1 for this folder and item; a null cursor counts as no waiting
        // change.
        final Cursor dirty = context.getContentResolver().query(MailSyncDatabase.uriForFolderKind(folderKind),
                new String[] { "_id" }, "folder_id=? AND item_id=? AND sync_dirty=1",
                new String[] { folderId, itemId }, null);
        final boolean waiting = dirty != null && dirty.moveToFirst();
        if (dirty != null) {
            dirty.close();
        }
        return waiting;
    }

    private void queueDelete(MailSyncDatabase db, String itemId) {
        switch (folderKind) {
            case 2:
                db.queueEmailDelete(folderId, itemId);
                break;
            case 4:
                db.queueCalendarDelete(folderId, itemId);
                break;
            // Contacts, tasks and notes are deleted at once through the resolver rather than
            // queued, and they are not counted in written.
            default:
                context.getContentResolver().delete(MailSyncDatabase.uriForFolderKind(folderKind),
                        MailSyncDatabase.folderAndItemSelection(folderId, itemId), null);
                break;
        }
    }

    /**
     * Mail asks for the body types the account allows, with the folder's filter; the other
     * classes ask for plain text.
     */
    private SyncOptions buildOptions(AccountSettings settings, SyncClass syncClass) {
        // Reads this kind's folder_kinds settings through FolderKinds; with no row, filter is null
        // and the account values and defaults below apply.
        final ContentValues kindValues = FolderKinds.getFolderValues(context.getContentResolver(),
                new String[] { "filter", "body_type", "truncation" }, folderKind);
        final Integer filter = kindValues != null ? kindValues.getAsInteger("filter") : null;
        if (syncClass == SyncClass.EMAIL) {
            // the download size of the receiving settings, in bytes (0: the whole mail, as the policy allows)
            final Integer size = kindValues != null ? kindValues.getAsInteger("truncation") : null;
            // Example: truncation 5120 sends 5120 for either body type; a truncation of 0 or a
            // missing one uses the account's max_email_body_truncation_size or
            // max_email_html_body_truncation_size instead.
            final boolean chosen = size != null && size > 0;
            final int textSize = chosen ? size : settings.getIntValue("max_email_body_truncation_size");
            final int htmlSize = chosen ? size : settings.getIntValue("max_email_html_body_truncation_size");
            final int bodyType = (kindValues != null && kindValues.getAsInteger("body_type") != null)
                    ? kindValues.getAsInteger("body_type") : 1;
            final BodyPreference[] preferences;
            // HTML is requested only when the account allows HTML and the kind's body_type is 2;
            // body_type 1, which is the default, or any other value gives plain text.
            if (settings.getBooleanValue("allow_html_email") && bodyType == 2) {
                preferences = new BodyPreference[] { BodyPreference.create(Type.HTML.getIntValue(), htmlSize, 0) };
            } else {
                preferences = new BodyPreference[] { BodyPreference.create(Type.PLAIN_TEXT.getIntValue(), textSize, 0) };
            }
            return SyncOptions.createWithMimeSupport(filter, null, preferences);
        }
        // Only calendar passes the filter on; contacts, tasks and notes sync with no filter and a
        // plain-text preference of size 0.
        final Integer classFilter = (syncClass == SyncClass.CALENDAR) ? filter : null;
        return SyncOptions.createWithMimeSupport(classFilter, null,
                new BodyPreference[] { BodyPreference.create(Type.PLAIN_TEXT.getIntValue(), 0, 0) });
    }

    /**
     * Message row values from the email of the application data. folderId and itemId are put
     * only when given. body_truncated is always set, 0 when the server sent no truncation.
     */
    public static ContentValues buildEmailValues(String folderId, String itemId, ApplicationDataElement appData) {
        final ContentValues values = new ContentValues();
        if (folderId != null) {
            values.put("folder_id", folderId);
        }
        if (itemId != null) {
            values.put("item_id", itemId);
        }
        // Put first so it is present even without an email element; the truncation fields below
        // overwrite it.
        values.put("body_truncated", 0);
        final EmailItem email = appData != null ? appData.email : null;
        if (email == null) {
            return values;
        }
        putText(values, "cc", email.cc);
        putText(values, "display_to", email.displayTo);
        putText(values, "reply_to", email.replyTo);
        putText(values, "subject", email.subject);
        putText(values, "to_message", email.to);
        putText(values, "thread_topic", email.threadTopic);
        if (email.dateReceived != null) {
            long time;
            try {
                // DATE_FORMAT is shared, so parsing is serialized on it; an unparsable date stores
                // the current time instead.
                synchronized (DATE_FORMAT) {
                    time = DATE_FORMAT.parse(email.dateReceived.getValue()).getTime();
                }
            } catch (ParseException e) {
                time = System.currentTimeMillis();
            }
            values.put("date_received", time);
        }
        if (email.from != null) {
            values.put("from_message", email.from.getValue());
            // from_message keeps the full From value, and display_from keeps the personal name
            // AddressUtils extracts from it.
            values.put("display_from", AddressUtils.extractPersonalName(email.from.getValue()));
        }
        if (email.importance != null) {
            values.put("importance", email.importance.getIntValue());
        }
        if (email.read != null) {
            values.put("read", email.read.getIntValue());
        }
        if (email.messageClass != null) {
            final String messageClass = email.messageClass.getValue();
            values.put("message_class", messageClass);
            // message_type and report_type are both derived from the message class through
            // FolderUris.
            values.put("message_type", FolderUris.getMessageType(messageClass));
            values.put("report_type", FolderUris.getReportType(messageClass));
        }
        if (email.bodyTruncated != null) {
            values.put("body_truncated", email.bodyTruncated.getIntValue());
        }
        if (email.bodySize != null) {
            values.put("estimated_size", email.bodySize.getValue());
        }
        final Body body = email.body;
        if (body != null) {
            if (body.data != null) {
                values.put("body", body.data.getValue());
            }
            if (body.type != null) {
                values.put("body_type", body.type.getIntValue());
            }
            // When a Body element exists it decides body_truncated: 1 if any Truncated element is
            // present, whatever its value, otherwise 0; example: an email-level truncation of 1
            // with a Body that lacks Truncated ends as 0.
            values.put("body_truncated", body.truncated != null ? 1 : 0);
            if (body.estimatedDataSize != null) {
                // The body's estimated size overwrites the email-level bodySize that was put
                // above.
                values.put("estimated_size", body.estimatedDataSize.getValue());
            }
        }
        if (email.nativeBodyType != null) {
            values.put("native_body_type", email.nativeBodyType.getValue());
        }
        return values;
    }

    /**
     * Attachment rows of the email of the application data, as search results store them; null
     * when it lists none.
     */
    static ContentValues[] buildAttachmentValues(ApplicationDataElement appData) {
        if (appData == null || appData.email == null || appData.email.attachments == null
                || appData.email.attachments.attachments == null) {
            return null;
        }
        // One row per listed attachment, in the same order; an empty list gives an empty array,
        // not null.
        final ContentValues[] values = new ContentValues[appData.email.attachments.attachments.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = SearchFolderSync.attachmentToValues(appData.email.attachments.attachments[i]);
        }
        return values;
    }

    /**
     * Event row values from the appointment of the application data, in the columns the
     * calendar provider is read back from. folderId and itemId are put only when given.
     */
    public static ContentValues buildCalendarValues(String folderId, String itemId, ApplicationDataElement appData) {
        final ContentValues values = new ContentValues();
        if (folderId != null) {
            values.put("folder_id", folderId);
        }
        if (itemId != null) {
            values.put("item_id", itemId);
        }
        final Appointment event = appData != null ? appData.calendar : null;
        if (event == null) {
            return values;
        }
        putText(values, "allday", event.allDayEvent);
        putText(values, "busy_status", event.busyStatus);
        putText(values, "dt_stamp", event.dtStamp);
        if (event.dtStamp == null) {
            // Some servers leave DtStamp out; the row needs one, so the time of download stands in.
            final SimpleDateFormat stamp = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
            stamp.setTimeZone(TimeZone.getTimeZone("UTC"));
            values.put("dt_stamp", stamp.format(new java.util.Date()));
        }
        putText(values, "dtstart", event.startTime);
        putText(values, "dtend", event.endTime);
        putText(values, "eventLocation", event.location);
        putText(values, "meeting_status", event.meetingStatus);
        putText(values, "timezone", event.timeZone);
        putText(values, "uid", event.uid);
        putText(values, "title", event.subject);
        putText(values, "reminder", event.reminderMinsBefore);
        putText(values, "sensitivity", event.sensitivity);
        putText(values, "organizer_email", event.organizerEmail);
        putText(values, "organizer_name", event.organizerName);
        // Recurrence columns are put only when the appointment has a recurrence element, and each
        // column only when its own child element is present.
        if (event.recurrence != null) {
            putText(values, "recurrence_type", event.recurrence.type);
            putText(values, "recurrence_occurrences", event.recurrence.occurrences);
            putText(values, "recurrence_interval", event.recurrence.interval);
            putText(values, "recurrence_day_of_week", event.recurrence.dayOfWeek);
            putText(values, "recurrence_day_of_month", event.recurrence.dayOfMonth);
            putText(values, "recurrence_week_of_month", event.recurrence.weekOfMonth);
            putText(values, "recurrence_month_of_year", event.recurrence.monthOfYear);
            putText(values, "recurrence_until", event.recurrence.until);
        }
        if (event.body != null) {
            values.put("description", event.body.getText());
        }
        putCategories(values, event.categories != null ? event.categories.categories : null);
        return values;
    }

    /**
     * Row values of a contact (3), task (5) or note (6) in the columns of its provider, as the
     * uploads in FolderItemSync read them back.
     */
    static ContentValues buildItemValues(int folderKind, ApplicationDataElement appData) {
        final ContentValues values = new ContentValues();
        // appData must not be null, which the callers ensure by skipping entries without it; a
        // kind other than 3, 5 or 6, or a missing section, returns empty values.
        if (folderKind == 3 && appData.contacts != null) {
            final Contact c = appData.contacts;
            putText(values, "first_name", c.firstName);
            putText(values, "middle_name", c.middleName);
            putText(values, "last_name", c.lastName);
            putText(values, "file_as", c.fileAs);
            putText(values, "company", c.companyName);
            putText(values, "department", c.department);
            putText(values, "job_title", c.jobTitle);
            putText(values, "title", c.title);
            putText(values, "suffix", c.suffix);
            putText(values, "birthday", c.birthday);
            putText(values, "web_page", c.webpage);
            putText(values, "email1", c.email1Address);
            putText(values, "email2", c.email2Address);
            putText(values, "email3", c.email3Address);
            putText(values, "work_phone", c.businessTelephoneNumber);
            putText(values, "work2_phone", c.business2TelephoneNumber);
            putText(values, "work_fax", c.businessFaxNumber);
            putText(values, "home_phone", c.homeTelephoneNumber);
            putText(values, "home2_phone", c.home2TelephoneNumber);
            putText(values, "home_fax", c.homeFaxNumber);
            putText(values, "mobile_phone", c.mobileTelephoneNumber);
            putText(values, "pager", c.pagerNumber);
            putText(values, "office_location", c.officeLocation);
            putText(values, "work_street", c.businessAddressStreet);
            putText(values, "work_city", c.businessAddressCity);
            putText(values, "work_state", c.businessAddressState);
            putText(values, "work_postal_code", c.businessAddressPostalCode);
            putText(values, "work_country", c.businessAddressCountry);
            putText(values, "home_street", c.homeAddressStreet);
            putText(values, "home_city", c.homeAddressCity);
            putText(values, "home_state", c.homeAddressState);
            putText(values, "home_postal_code", c.homeAddressPostalCode);
            putText(values, "home_country", c.homeAddressCountry);
            putText(values, "nick_name", c.nickName);
            putText(values, "im_address", c.imAddress);
            putCategories(values, c.categories != null ? c.categories.categories : null);
        } else if (folderKind == 5 && appData.tasks != null) {
            final TaskItem t = appData.tasks;
            putText(values, "subject", t.subject);
            putText(values, "complete", t.complete);
            putText(values, "date_completed", t.dateCompleted);
            putText(values, "due_date", t.dueDate);
            putText(values, "utc_due_date", t.utcDueDate);
            putText(values, "start_date", t.startDate);
            putText(values, "utc_start_date", t.utcStartDate);
            putText(values, "importance", t.importance);
            putText(values, "reminder_set", t.reminderSet);
            putText(values, "reminder_time", t.reminderTime);
            putText(values, "sensitivity", t.sensitivity);
            if (t.body != null) {
                values.put("body", t.body.getText());
            }
            // Task categories are read from items, while contacts and notes read theirs from
            // categories.
            putCategories(values, t.categories != null ? t.categories.items : null);
        } else if (folderKind == 6 && appData.notes != null) {
            final StickyNoteProperties n = appData.notes;
            putText(values, "subject", n.subject);
            putText(values, "message_class", n.messageClass);
            putCategories(values, n.categories != null ? n.categories.categories : null);
        }
        return values;
    }

    /** The item's category names, one a line, which its provider turns into categories_index. */
    private static void putCategories(ContentValues values, Element[] categories) {
        if (categories != null && categories.length > 0) {
            final StringBuilder names = new StringBuilder();
            for (Element category : categories) {
                // Example: categories Work and Home give "Work\nHome"; an empty or null array puts
                // no categories column at all.
                names.append(names.length() > 0 ? "\n" : "").append(category.getText());
            }
            values.put("categories", names.toString());
        }
    }

    private static void putText(ContentValues values, String column, Element element) {
        // A missing element leaves the column out rather than putting null.
        if (element != null) {
            values.put(column, element.getText());
        }
    }

    /**
     * Sends the Sync, provisioning and resending once when the server asks for it, and retries
     * once with the other connection properties on any other failure.
     */
    private static SyncResponse send(Context context, AccountSettings settings, SyncRequest body)
            throws IOException {
        SyncResponse response;
        try {
            // First try with the main connection properties; on ProvisionException, provision and
            // resend with them; on any IOException, one more try with the alternate properties,
            // provisioning there too if asked; a failure of that retry, or a second
            // ProvisionException, goes up to the caller.
            response = sendOnce(context, settings, body, false);
        } catch (ProvisionException e) {
            response = provisionAndResend(context, settings, body, false);
        } catch (IOException e) {
            try {
                response = sendOnce(context, settings, body, true);
            } catch (ProvisionException e2) {
                response = provisionAndResend(context, settings, body, true);
            }
        }
        // A null response, or one without a body, is raised as EmptyBodyException, which
        // syncFolder treats as a round with nothing new and initializeFolder turns into -6.
        if (response == null || response.getBody() == null) {
            throw new EmptyBodyException("Empty Sync response.");
        }
        return response;
    }

    private static SyncResponse sendOnce(Context context, AccountSettings settings, SyncRequest body,
            boolean alternate) throws IOException {
        // The request class is fully qualified because its simple name clashes with the imported
        // activesync SyncRequest body type.
        return (SyncResponse) new com.rentebex.motorola.mail.engine.request2.SyncRequest(context,
                settings.getConnectionProperties(alternate), body).executeDefault();
    }

    private static SyncResponse provisionAndResend(Context context, AccountSettings settings, SyncRequest body,
            boolean alternate) throws IOException {
        final int ret = new ProvisionTask(context).runProvision();
        // 1 is success; any other value becomes a ProvisionFailedException, which maps to -7.
        if (ret != 1) {
            throw new ProvisionFailedException("Provision failed..." + ret);
        }
        // Only one resend; if it asks for provisioning again, the ProvisionException goes up and
        // maps to -8.
        return sendOnce(context, settings, body, alternate);
    }

    /**
     * The local result code for a failure, as the other tasks give it.
     */
    private static int errorCode(Exception e) {
        // Order matters: HttpResponseException and SocketTimeoutException are IOExceptions, and
        // the timeout is also an InterruptedIOException, so both are tested before the broader
        // types; example: a read timeout gives -2, not -12 or -16.
        if (e instanceof HttpResponseException) {
            return ((HttpResponseException) e).getStatusCode();
        } else if (e instanceof AccountNotFoundException) {
            return -102;
        } else if (e instanceof MailboxNotReadyException) {
            return -103;
        } else if (e instanceof SocketTimeoutException) {
            return -2;
        } else if (e instanceof SocketException) {
            return -1;
        } else if (e instanceof InterruptedIOException) {
            return -12;
        } else if (e instanceof UnknownHostException) {
            return -3;
        } else if (e instanceof SSLException) {
            return -4;
        } else if (e instanceof ProtocolVersionException) {
            return -5;
        } else if (e instanceof EmptyBodyException) {
            return -6;
        } else if (e instanceof ProvisionFailedException) {
            return -7;
        } else if (e instanceof ProvisionException) {
            return -8;
        } else if (e instanceof IOException) {
            // Other IOExceptions, including MalformedURLException, ProtocolException and
            // ClientProtocolException, give -16 here, not the -13, -14 and -15 that
            // FetchMimeItemsTask uses.
            return -16;
        } else if (e instanceof RequestException) {
            return -999;
        }
        // Anything unmatched, such as a RequestException, gives -999.
        return -999;
    }
}
