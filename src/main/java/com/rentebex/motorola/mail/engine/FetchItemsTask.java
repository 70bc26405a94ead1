/*
 * Fetches the rest of the data for chosen items from the server, stores it, and returns an int
 * result code. fetchItems resolves each local item id to a folder id and server item id through
 * FolderItemRef, and builds body preferences from the folder's body_type and the account settings.
 * At protocol V12_1 or later it sends one ItemOperations request holding a Fetch per item; below
 * that it sends one Sync request with Fetch commands per folder. Failed requests are repeated with
 * the other connection properties, or after ProvisionTask when provisioning is demanded.
 * Successful items are written through MailSyncDatabase and may start attachment downloads;
 * exceptions map to fixed codes.
 */
package com.rentebex.motorola.mail.engine;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import com.rentebex.motorola.mail.engine.activesync.sync.CollectionId;
import com.rentebex.motorola.mail.engine.activesync.sync.SyncClass;
import com.rentebex.motorola.mail.engine.activesync.sync.SyncCollection;
import com.rentebex.motorola.mail.engine.activesync.sync.SyncKeyElement;
import com.rentebex.motorola.mail.engine.activesync.sync.SyncOptions;
import com.rentebex.motorola.mail.engine.activesync.sync.SyncStatus;
import com.rentebex.motorola.mail.engine.activesync.sync.ServerIdElement;
import com.rentebex.motorola.mail.engine.protocol.model.sync.Email;
import com.rentebex.motorola.mail.engine.activesync.sync.Commands;
import com.rentebex.motorola.mail.engine.activesync.sync.ApplicationDataElement;
import com.rentebex.motorola.mail.engine.activesync.sync.GetChanges;
import com.rentebex.motorola.mail.engine.activesync.sync.SyncRequest;
import com.rentebex.motorola.mail.engine.activesync.sync.Truncation;
import com.rentebex.motorola.mail.engine.a.a.body.Body;
import com.rentebex.motorola.mail.engine.a.a.body.BodyPreference;
import com.rentebex.motorola.mail.engine.a.a.body.Type;
import com.rentebex.motorola.mail.engine.a.a.itemoperations.FetchOptions;
import com.rentebex.motorola.mail.engine.a.a.itemoperations.Fetch;
import com.rentebex.motorola.mail.engine.a.a.itemoperations.ItemOperations;
import com.rentebex.motorola.mail.engine.a.a.itemoperations.Status;
import com.rentebex.motorola.mail.engine.search.LongIdElement;
import com.rentebex.motorola.mail.engine.request2.ItemOperationsRequest2;
import com.rentebex.motorola.mail.engine.response.ItemOperationsResponse;
import com.rentebex.motorola.mail.engine.response.SyncResponse;
import com.rentebex.motorola.mail.engine.protocol.EmptyBodyException;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersionException;
import com.rentebex.motorola.mail.engine.protocol.ProvisionException;
import com.rentebex.motorola.mail.engine.protocol.ProvisionFailedException;
import com.rentebex.motorola.mail.engine.protocol.http.RequestException;
import com.rentebex.motorola.mail.provider.AddressUtils;
import com.rentebex.motorola.mail.provider.EventLog;
import com.rentebex.motorola.mail.provider.FolderKinds;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;

import javax.net.ssl.SSLException;

import junit.framework.Assert;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;

public final class FetchItemsTask {
    private static final String TAG = FetchItemsTask.class.getSimpleName();

    /**
     * Parses the dateReceived strings of fetched emails in buildItemValues. The pattern quotes Z,
     * so it is matched as a literal character and not read as a zone.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

    static {
        // With Z taken as text, the parser would otherwise use the device's default zone; GMT
        // makes the parsed millis match the UTC time the server sends.
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    /** Parent service context. */
    private final Context context;

    /** ID of the mailbox to perform the synchronization. */
    private final int mailboxId;

    /** IDs of items to fetch. */
    private final long[] itemIds;

    /**
     * Create Fetch operation handler.
     * @param context
     *      parent service context
     * @param mailboxId
     *      ID of the mailbox to perform the fetch operation.
     * @param itemIds
     *      ID of items to be requested the remaining data.
     */
    public FetchItemsTask(final Context context, final int mailboxId, final long[] itemIds) {
        this.context = context;
        this.mailboxId = mailboxId;
        // The array is kept as given. A null array makes fetchItems return 0 without any request.
        this.itemIds = itemIds;
    }

    /**
     * Returns one of: 0 for null itemIds or when an IllegalStateException ends the fetch; -102 or
     * -103 when settings cannot be loaded; 1 when no folder values are found; an HTTP status code;
     * a fixed negative code from the catch list; otherwise the int value of the last status seen.
     */
    public int fetchItems() {
        // Several branches overwrite ret, including runProvision's result just before a repeated
        // request.
        int ret = 0;

        if (itemIds == null) {
            return ret;
        }

        ContentResolver resolver = context.getContentResolver();
        boolean attachmentsEnabled = false;
        MailSyncDatabase db = null;
        AccountSettings settings = null;

        // Settings and the folder helper are loaded outside the main try. These two failures
        // therefore return at once and never reach the catch list below.
        try {
            settings = AccountSettings.getInstance(context);
            db = settings.getDbHelper().getFolderHelper();
        }
        catch (AccountNotFoundException e) {
            EventLog.logError(context, TAG, e.toString());
            return -102;
        }
        catch (MailboxNotReadyException e) {
            EventLog.logError(context, TAG, e.toString());
            return -103;
        }

        try {
            // Only the body_type column is requested, keyed by mailboxId. A null result ends the
            // fetch with 1 before any request.
            ContentValues folderValues = FolderKinds.getFolderValues(resolver,
                    new String[] { "body_type" }, mailboxId);
            if (folderValues == null) {
                EventLog.logError(context, TAG, "FolderKind should be not null");
                return 1;
            }

            int folderBodyType = folderValues.getAsInteger("body_type");
            int maxEmailBodyTruncationSize = settings.getIntValue("max_email_body_truncation_size");
            int maxEmailHtmlBodyTruncationSize = settings.getIntValue("max_email_html_body_truncation_size");
            boolean allowHtmlEmail = settings.getBooleanValue("allow_html_email");
            attachmentsEnabled = settings.getBooleanValue("attachments_enabled");

            // With HTML allowed, body_type 9 asks for plain text then HTML, 1 asks for plain text
            // only, and 2 asks for HTML only. Any other body_type leaves bodyPreferences null.
            // Without HTML, plain text alone is requested. Each entry carries its own truncation
            // size from the settings.
            BodyPreference[] bodyPreferences = null;
            if (allowHtmlEmail) {
                if (folderBodyType == 9) {
                    bodyPreferences = new BodyPreference[2];
                    bodyPreferences[0] = BodyPreference.create(Type.PLAIN_TEXT.getIntValue(),
                            maxEmailBodyTruncationSize, 0);
                    bodyPreferences[1] = BodyPreference.create(Type.HTML.getIntValue(),
                            maxEmailHtmlBodyTruncationSize, 0);
                }
                else if (folderBodyType == 1) {
                    bodyPreferences = new BodyPreference[1];
                    bodyPreferences[0] = BodyPreference.create(Type.PLAIN_TEXT.getIntValue(),
                            maxEmailBodyTruncationSize, 0);
                }
                else if (folderBodyType == 2) {
                    bodyPreferences = new BodyPreference[1];
                    bodyPreferences[0] = BodyPreference.create(Type.HTML.getIntValue(),
                            maxEmailHtmlBodyTruncationSize, 0);
                }
            }
            else {
                bodyPreferences = new BodyPreference[1];
                bodyPreferences[0] = BodyPreference.create(Type.PLAIN_TEXT.getIntValue(),
                        maxEmailBodyTruncationSize, 0);
            }

            // Newer protocol versions fetch through ItemOperations, older ones through Sync
            if (settings.getProtocolVersion().compareTo(ProtocolVersion.V12_1) >= 0) {
                // Only the body preferences are set; the other three FetchOptions arguments are
                // null.
                FetchOptions fetchOptions = new FetchOptions(null, null, null, bodyPreferences);

                // Ids with no FolderItemRef row are skipped, so the vector can be shorter than
                // itemIds.
                Vector<Fetch> vector = new Vector<Fetch>(itemIds.length);
                for (long id : itemIds) {
                    FolderItemRef ref = FolderItemRef.queryFolderItem(resolver, mailboxId, id);
                    if (ref != null) {
                        // Items under the search-folder pseudo id are addressed by LongId alone.
                        // All other items are addressed by collection id plus server id.
                        if (ref.folderId.equals("rentebex:search_folder")) {
                            vector.add(new Fetch(LongIdElement.of(ref.itemId), fetchOptions));
                        }
                        else {
                            vector.add(new Fetch(CollectionId.create(ref.folderId), ServerIdElement.of(ref.itemId),
                                    fetchOptions));
                        }
                    }
                }
                // An empty vector ends the fetch through the IllegalStateException catch below,
                // which returns 0.
                if (vector.size() == 0) {
                    throw new IllegalStateException("Cannot find item to fetch...");
                }

                Fetch[] items = vector.toArray(new Fetch[0]);
                ItemOperations itemOperations = new ItemOperations(items);

                ItemOperationsRequest2 request2 = new ItemOperationsRequest2(context,
                        settings.getConnectionProperties(false),
                        itemOperations,
                        null);

                ItemOperationsResponse itemOperationsResponse = null;
                // Attempt order is as follows. The first request uses
                // getConnectionProperties(false). A ProvisionException runs ProvisionTask and
                // repeats the request once if the result is 1; any other result throws
                // ProvisionFailedException. Any other Exception repeats the request with
                // getConnectionProperties(true), with the same provisioning step. Exceptions from
                // the repeats are not caught here and go to the outer catch list.
                try {
                    itemOperationsResponse = (ItemOperationsResponse)request2.executeDefault();
                }
                catch (ProvisionException e) {
                    ProvisionTask wrappedProvisionTask = new ProvisionTask(context);
                    ret = wrappedProvisionTask.runProvision();
                    if (ret == 1) {
                        // Re-do request on provision success.
                        request2 = new ItemOperationsRequest2(context,
                                settings.getConnectionProperties(false),
                                itemOperations,
                                null);
                        itemOperationsResponse = (ItemOperationsResponse)request2.executeDefault();
                    }
                    else {
                        throw new ProvisionFailedException("Provision failed..." + ret);
                    }
                }
                catch (Exception e) {
                    // Retry with the other connection properties.
                    request2 = new ItemOperationsRequest2(context,
                            settings.getConnectionProperties(true),
                            itemOperations,
                            null);
                    try {
                        itemOperationsResponse = (ItemOperationsResponse)request2.executeDefault();
                    }
                    catch (ProvisionException e2) {
                        ProvisionTask wrappedProvisionTask = new ProvisionTask(context);
                        ret = wrappedProvisionTask.runProvision();
                        if (ret == 1) {
                            // Re-do request on provision success.
                            request2 = new ItemOperationsRequest2(context,
                                    settings.getConnectionProperties(true),
                                    itemOperations,
                                    null);
                            itemOperationsResponse = (ItemOperationsResponse)request2.executeDefault();
                        }
                        else {
                            throw new ProvisionFailedException("Provision failed..." + ret);
                        }
                    }
                }
                // Assert.assertNotNull throws an Error rather than an Exception, so none of the
                // catches below turn a null response into a return code.
                Assert.assertNotNull(itemOperationsResponse);
                if (itemOperationsResponse.getBody() == null) {
                    throw new EmptyBodyException("Empty ItemOperations response.");
                }
                // This is the request-level status. Item statuses are read only when it is
                // SUCCESS.
                Status globalStatus = itemOperationsResponse.getFetch();
                if (globalStatus == null) {
                    throw new EmptyBodyException("Null ItemOperations status.");
                }

                if (globalStatus == Status.SUCCESS) {
                    // A null item array leaves ret as the SUCCESS int value.
                    final Fetch[] responses = itemOperationsResponse.getItems();
                    if (responses != null) {
                        for (Fetch response : responses) {
                            // The last item's status becomes the result
                            globalStatus = response.getStatus();
                            if (globalStatus == Status.SUCCESS) {
                                String folderId = null;
                                String itemId = null;
                                // A response without a collection id comes from a LongId fetch, so
                                // it is given the search-folder pseudo id, as buildItemValues
                                // does.
                                if (response.collectionId != null) {
                                    folderId = response.collectionId.getValue();
                                }
                                else {
                                    folderId = "rentebex:search_folder";
                                }
                                if (response.serverId != null) {
                                    itemId = response.serverId.getValue();
                                }
                                else if (response.longId != null) {
                                    itemId = response.longId.getValue();
                                }

                                Assert.assertNotNull(folderId);
                                Assert.assertNotNull(itemId);

                                // Only mailbox 2 is stored on this path. A successful item for any
                                // other mailboxId is checked but not written.
                                switch (mailboxId) {
                                    case 2: {
                                        // buildItemValues returns null when the response has no
                                        // properties, which skips the write.
                                        ContentValues values = buildItemValues(response);
                                        if (values != null && values.size() > 0) {
                                            // Any nonzero body_truncated, such as 1 from a Body
                                            // with a truncated element, is stored as -1. A value
                                            // of 0 means the full body arrived.
                                            if (values.getAsInteger("body_truncated") != 0) {
                                                values.put("body_truncated", -1);
                                            }

                                            // The boolean result gates both the lookup of the
                                            // local id and the attachment download.
                                            if (db.addOrReplaceBodyFetchItem(2, values, folderId,
                                                    itemId, true)) {
                                                long existingId = MailSyncDatabase.findItemId(resolver,
                                                        mailboxId,
                                                        folderId,
                                                        itemId);
                                                // Attachments are downloaded only when they are
                                                // enabled, the body arrived untruncated and the
                                                // returned body type is not plain text.
                                                if (attachmentsEnabled) {
                                                    if (values.getAsInteger("body_truncated") == 0
                                                            && response.getBodyType() != Type.PLAIN_TEXT) {
                                                        SyncControllerService.downloadAttachments(context, existingId);
                                                    }
                                                }
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                            else {
                                EventLog.logError(context, TAG, "ItemOperations[Fetch] failed... " + globalStatus);
                            }
                        }
                    }
                }
                else {
                    EventLog.logError(context, TAG, "ItemOperations failed... " + globalStatus);
                }
                // ret is the request status when that status failed; otherwise it is the last
                // item's status. For example, a SUCCESS item followed by a failed item gives the
                // failed item's value.
                ret = globalStatus.getIntValue();
            }
            else {
                // Groups the refs by folder id so that one Sync request is sent per folder. Ids
                // without a ref are skipped.
                HashMap<String, Vector<FolderItemRef>> folderItems = new HashMap<String, Vector<FolderItemRef>>();
                for (final long id : itemIds) {
                    // Retrieve the folder ID and item ID from DB.
                    FolderItemRef ref = FolderItemRef.queryFolderItem(resolver, mailboxId, id);
                    if (ref != null) {
                        Vector<FolderItemRef> vector = folderItems.get(ref.folderId);
                        // The first ref seen for a folder creates its vector. The put after add
                        // stores the new vector; for a folder already in the map it re-stores the
                        // same object.
                        if (vector == null) {
                            vector = new Vector<FolderItemRef>();
                        }
                        vector.add(ref);
                        folderItems.put(ref.folderId, vector);
                    }
                }
                // An empty map ends the fetch with 0 through the IllegalStateException catch.
                if (folderItems == null || folderItems.isEmpty()) {
                    throw new IllegalStateException("Cannot find item to fetch...");
                }

                // One array is reused for every folder; each pass overwrites slot 0 before
                // building its request.
                final SyncCollection[] collections = new SyncCollection[1];
                // Passes the NEVER_TRUNCATE truncation value together with the body preferences
                // chosen above.
                SyncOptions options = SyncOptions.createWithBodyType(Truncation.NEVER_TRUNCATE.getIntValue(),
                        bodyPreferences);

                Set<String> keys = folderItems.keySet();
                // Folders are visited in HashMap order, which is not fixed. An exception in one
                // folder skips any folders not yet sent. A failed collection or item status is
                // only logged, and the loop moves on.
                for (String folderId : keys) {
                    Vector<FolderItemRef> items = folderItems.get(folderId);
                    if (items == null || items.isEmpty()) {
                        continue;
                    }

                    // A folder without a completed initial sync ends the fetch through the
                    // IllegalStateException catch below.
                    SyncKeyElement syncKey = SyncKeyElement.of(db.getFolderSyncKey(mailboxId, folderId));
                    if (FolderSync.needsInitialSync(syncKey)) {
                        throw new IllegalStateException("Initial synchronization on the specified"
                                + " folder must be completed before Fetch operation.");
                    }

                    // The folder type stored for this folder picks the SyncClass sent with the
                    // collection.
                    int folderTypeName = MailSyncDatabase.getFolderType(resolver, mailboxId, folderId);
                    SyncClass syncClass = SyncClass.fromCode(folderTypeName);
                    CollectionId collectionId = CollectionId.create(folderId);

                    com.rentebex.motorola.mail.engine.activesync.sync.Fetch[] fetches = new com.rentebex.motorola.mail.engine.activesync.sync.Fetch[items.size()];
                    int i = 0;
                    for (FolderItemRef item : items) {
                        Assert.assertNotNull("ItemId should not be NULL.", item.itemId);
                        // Each item is sent as a Fetch command by its server id; the local id is
                        // not sent.
                        fetches[i++] = com.rentebex.motorola.mail.engine.activesync.sync.Fetch.fromServerId(item.itemId);
                    }

                    Commands commands = Commands.fromFetches(fetches);

                    // The collection carries the folder's stored sync key, GetChanges set to
                    // false, and the options and Fetch commands built above.
                    collections[0] = SyncCollection.createInitial(syncClass,
                            syncKey,
                            null,
                            collectionId,
                            null,
                            null,
                            GetChanges.create(false),
                            null,
                            options,
                            commands);

                    SyncRequest syncRequestBody = SyncRequest.create(collections);

                    com.rentebex.motorola.mail.engine.request2.SyncRequest request2 = new com.rentebex.motorola.mail.engine.request2.SyncRequest(context,
                            settings.getConnectionProperties(false),
                            syncRequestBody);

                    // Same attempt order as the ItemOperations path: false connection properties
                    // first, provisioning on ProvisionException, then true properties on any other
                    // Exception.
                    SyncResponse syncResponse = null;
                    try {
                        syncResponse = (SyncResponse)request2.executeDefault();
                    }
                    catch (ProvisionException e) {
                        ProvisionTask wrappedProvisionTask = new ProvisionTask(context);
                        ret = wrappedProvisionTask.runProvision();
                        if (ret == 1) {
                            // Re-do request on provision success.
                            request2 = new com.rentebex.motorola.mail.engine.request2.SyncRequest(context,
                                    settings.getConnectionProperties(false),
                                    syncRequestBody);
                            syncResponse = (SyncResponse)request2.executeDefault();
                        }
                        else {
                            throw new ProvisionFailedException("Provision failed..." + ret);
                        }
                    }
                    catch (Exception e) {
                        // Retry with the other connection properties.
                        request2 = new com.rentebex.motorola.mail.engine.request2.SyncRequest(context,
                                settings.getConnectionProperties(true),
                                syncRequestBody);
                        try {
                            syncResponse = (SyncResponse)request2.executeDefault();
                        }
                        catch (ProvisionException e2) {
                            ProvisionTask wrappedProvisionTask = new ProvisionTask(context);
                            ret = wrappedProvisionTask.runProvision();
                            if (ret == 1) {
                                // Re-do request on provision success.
                                request2 = new com.rentebex.motorola.mail.engine.request2.SyncRequest(context,
                                        settings.getConnectionProperties(true),
                                        syncRequestBody);
                                syncResponse = (SyncResponse)request2.executeDefault();
                            }
                            else {
                                throw new ProvisionFailedException("Provision failed..." + ret);
                            }
                        }
                    }
                    Assert.assertNotNull(syncResponse);
                    if (syncResponse.getBody() == null) {
                        throw new EmptyBodyException("Empty Sync response.");
                    }
                    // The new sync key is saved before the status is checked. The folder's key is
                    // therefore updated even when the collection status reports a failure.
                    SyncKeyElement syncKeyElement = syncResponse.getCollectionResponse(collectionId);
                    if (syncKeyElement != null) {
                        MailSyncDatabase.setSyncKey(resolver, mailboxId, folderId, syncKeyElement.getValue());
                    }
                    // A missing collection status ends the fetch with -6 through the
                    // EmptyBodyException catch.
                    SyncStatus collectionStatus = syncResponse.getSettingsFor(collectionId);
                    if (collectionStatus == null) {
                        throw new EmptyBodyException("Null Sync status.");
                    }

                    if (collectionStatus == SyncStatus.success) {
                        final com.rentebex.motorola.mail.engine.activesync.sync.Fetch[] responses = syncResponse.getOptions(collectionId);
                        if (responses != null) {
                            for (com.rentebex.motorola.mail.engine.activesync.sync.Fetch response : responses) {
                                // The last item's status becomes the result
                                collectionStatus = response.getStatus();
                                if (collectionStatus == SyncStatus.success) {
                                    ApplicationDataElement appData = response.applicationData;
                                    // Mailbox 2 stores email values. Mailboxes 3, 4 and 5 each
                                    // store buildCalendarValues output under their own number. Any
                                    // other mailboxId stores nothing.
                                    switch (mailboxId) {
                                        case 2: {
                                            ContentValues values = FolderSync.buildEmailValues(null, null, appData);
                                            // Same truncation normalisation as the ItemOperations
                                            // path. In this path mime_size is always 0 and
                                            // body_type follows the returned body, defaulting to 1.
                                            if (values.getAsInteger("body_truncated") != 0) {
                                                values.put("body_truncated", -1);
                                            }
                                            values.put("mime_size", 0);
                                            values.put("body_type", response.getBodyType() != null
                                                    ? response.getBodyType().getIntValue() : 1);
                                            // Unlike the ItemOperations path, the write's result
                                            // is not checked, so the attachment check below runs
                                            // either way.
                                            db.addOrReplaceItem(2,
                                                    values,
                                                    folderId,
                                                    response.serverId.getValue(),
                                                    true);
                                            if (attachmentsEnabled) {
                                                if (values.getAsInteger("body_truncated") == 0
                                                        && response.getBodyType() != Type.PLAIN_TEXT) {
                                                    // The local id is looked up only when a download is
                                                    // actually needed.
                                                    long existingId = MailSyncDatabase.findItemId(resolver,
                                                            mailboxId,
                                                            folderId,
                                                            response.serverId.getValue());
                                                    SyncControllerService.downloadAttachments(context, existingId);
                                                }
                                            }
                                            break;
                                        }
                                        case 3: {
                                            db.addOrReplaceItem(3,
                                                    FolderSync.buildCalendarValues(null, null, appData),
                                                    folderId,
                                                    response.serverId.getValue(),
                                                    true);
                                            break;
                                        }
                                        case 4: {
                                            db.addOrReplaceItem(4,
                                                    FolderSync.buildCalendarValues(null, null, appData),
                                                    folderId,
                                                    response.serverId.getValue(),
                                                    true);
                                            break;
                                        }
                                        case 5: {
                                            db.addOrReplaceItem(5,
                                                    FolderSync.buildCalendarValues(null, null, appData),
                                                    folderId,
                                                    response.serverId.getValue(),
                                                    true);
                                            break;
                                        }
                                    }
                                }
                                else {
                                    EventLog.logError(context, TAG, "Sync[Fetch] failed... " + collectionStatus);
                                }
                            }
                        }
                    }
                    else {
                        EventLog.logError(context, TAG, "Sync failed... " + collectionStatus);
                    }
                    // ret is this folder's collection status, or the last item's status when the
                    // collection succeeded. A later folder overwrites it.
                    ret = collectionStatus.getIntValue();
                }
            }
        }
        catch (HttpResponseException e) {
            // An HTTP error returns its status code as ret; for example, a 503 response returns
            // 503.
            ret = e.getStatusCode();
            EventLog.logError(context, TAG, e.toString());
        }
        catch (IllegalStateException e) {
            // Raised here when no item resolves or a folder still needs its initial sync; it is
            // reported as 0, the same value as a null itemIds.
            ret = 0;
            EventLog.logError(context, TAG, e.toString());
        }
        catch (SocketException e) {
            ret = -1;
            EventLog.logError(context, TAG, e.toString());
        }
        catch (SocketTimeoutException e) {
            // SocketTimeoutException is a subclass of InterruptedIOException, so it is caught
            // first to return -2 rather than -12. Every IOException subclass listed before the
            // plain IOException catch keeps its own code in the same way.
            ret = -2;
            EventLog.logError(context, TAG, e.toString());
        }
        catch (InterruptedIOException e) {
            ret = -12;
            EventLog.logError(context, TAG, e.toString());
        }
        catch (UnknownHostException e) {
            ret = -3;
            EventLog.logError(context, TAG, e.toString());
        }
        catch (SSLException e) {
            ret = -4;
            EventLog.logError(context, TAG, e.toString());
        }
        catch (ProtocolVersionException e) {
            ret = -5;
            EventLog.logError(context, TAG, e.toString());
        }
        catch (EmptyBodyException e) {
            ret = -6;
            EventLog.logError(context, TAG, e.toString());
        }
        catch (ProvisionFailedException e) {
            ret = -7;
            EventLog.logError(context, TAG, e.toString());
        }
        catch (ProvisionException e) {
            // This covers a ProvisionException that reaches this level, for example one thrown by
            // a repeated request after provisioning returned 1.
            ret = -8;
            EventLog.logError(context, TAG, e.toString());
        }
        catch (MalformedURLException e) {
            ret = -13;
            EventLog.logError(context, TAG, e.toString());
        }
        catch (ProtocolException e) {
            ret = -14;
            EventLog.logError(context, TAG, e.toString());
        }
        catch (ClientProtocolException e) {
            ret = -15;
            EventLog.logError(context, TAG, e.toString());
        }
        catch (IOException e) {
            // Any IOException not matched above returns -16.
            ret = -16;
            EventLog.logError(context, TAG, e.toString());
        }
        catch (RequestException e) {
            // Exceptions outside this list are not caught and propagate to the caller.
            ret = -999;
            EventLog.logError(context, TAG, e.toString());
        }
        return ret;
    }

    /**
     * Maps one ItemOperations Fetch response to ContentValues for the item row, and returns null
     * when the response has no properties. Body values are put after Email values. For body and
     * estimated_size, a Body value therefore replaces the Email one. When a Body element exists,
     * its 0-or-1 body_truncated always replaces the Email value.
     */
    private ContentValues buildItemValues(final Fetch response) {
        Assert.assertNotNull(response);

        ContentValues values = null;
        if (response.properties != null) {
            values = new ContentValues();
            if (response.collectionId != null) {
                values.put("folder_id", response.collectionId.getValue());
            }
            else {
                values.put("folder_id", "rentebex:search_folder");
            }
            if (response.serverId != null) {
                values.put("item_id", response.serverId.getValue());
            }
            else if (response.longId != null) {
                values.put("item_id", response.longId.getValue());
            }

            Email email = response.properties.email;
            if (email != null) {
                if (email.body != null) {
                    values.put("body", email.body.getValue());
                }
                // A missing bodyTruncated is taken as 0, so any Email element sets body_truncated.
                if (email.bodyTruncated != null) {
                    values.put("body_truncated", email.bodyTruncated.getIntValue());
                }
                else {
                    values.put("body_truncated", 0);
                }
                if (email.estimatedSize != null) {
                    values.put("estimated_size", email.estimatedSize.getValue());
                }
                if (email.cc != null) {
                    values.put("cc", email.cc.getValue());
                }
                if (email.dateReceived != null) {
                    Date dateReceived;
                    try {
                        dateReceived = DATE_FORMAT.parse(email.dateReceived.getValue());
                    }
                    catch (ParseException e) {
                        // An unparsable date falls back to the current time, so date_received is
                        // always set when the element exists.
                        dateReceived = new Date(System.currentTimeMillis());
                        e.printStackTrace();
                    }
                    values.put("date_received", dateReceived.getTime());
                }
                if (email.displayTo != null) {
                    values.put("display_to", email.displayTo.getValue());
                }
                if (email.from != null) {
                    // The raw From value is kept, and AddressUtils extracts the personal-name part
                    // of it for display_from.
                    values.put("from_message", email.from.getValue());
                    values
                            .put("display_from",
                                    AddressUtils.extractPersonalName(email.from.getValue()));
                }
                if (email.importance != null) {
                    values.put("importance", email.importance.getIntValue());
                }
                if (email.messageClass != null) {
                    String messageClass = email.messageClass.getValue();
                    values.put("message_class", messageClass);
                    // message_type and report_type are both derived from the message class string
                    // through FolderUris.
                    values.put("message_type", FolderUris.getMessageType(messageClass));
                    values.put("report_type", FolderUris.getReportType(messageClass));
                }
                if (email.read != null) {
                    values.put("read", email.read.getIntValue());
                }
                if (email.replyTo != null) {
                    values.put("reply_to", email.replyTo.getValue());
                }
                if (email.subject != null) {
                    values.put("subject", email.subject.getValue());
                }
                if (email.to != null) {
                    values.put("to_message", email.to.getValue());
                }
            }

            Body body = response.properties.body;
            if (body != null) {
                if (body.data != null) {
                    values.put("body", body.data.getValue());
                }
                if (body.type != null) {
                    values.put("body_type", body.type.getIntValue());
                }
                // Only the presence of the truncated element counts; its value is not read.
                int bodyTruncated = body.truncated != null ? 1 : 0;
                values.put("body_truncated", bodyTruncated);
                if (body.estimatedDataSize != null) {
                    values.put("estimated_size", body.estimatedDataSize.getValue());
                }
            }

            if (response.properties.nativeBodyType != null) {
                values.put("native_body_type", response.properties.nativeBodyType.getValue());
            }
        }

        return values;
    }
}
