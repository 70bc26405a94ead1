/*
 * Uploads locally created calendar, contact, task and note rows to an Exchange ActiveSync server
 * as Add commands, then records the server's answers back in the local providers. syncItems hands
 * this handler to a FolderSync, which drives the exchange through the two overridden
 * RequestHandler methods. processRequest turns each local row id into an Add carrying the row's
 * data as an ApplicationDataElement, built by a per-kind loader that reads one cursor row.
 * handleResponse writes each acknowledged server id into the matching local row and clears its
 * dirty flag, or queues a command row when no local row matched. The shared fields folderKind,
 * folderId and itemIds tie the two phases together, and handleResponse clears itemIds when it
 * finishes.
 */
package com.rentebex.motorola.mail.engine;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.rentebex.motorola.mail.common.CommandTable;
import com.rentebex.motorola.mail.provider.EasCalendarsContract;
import com.rentebex.motorola.mail.provider.EasContacts;
import com.rentebex.motorola.mail.provider.EasNotes;
import com.rentebex.motorola.mail.provider.EventLog;
import com.rentebex.motorola.mail.provider.TasksContract;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.response.SyncResponse;
import com.rentebex.motorola.mail.engine.activesync.sync.Add;
import com.rentebex.motorola.mail.engine.activesync.sync.ApplicationDataElement;
import com.rentebex.motorola.mail.engine.activesync.sync.Appointment;
import com.rentebex.motorola.mail.engine.activesync.sync.CollectionId;
import com.rentebex.motorola.mail.engine.activesync.sync.Commands;
import com.rentebex.motorola.mail.engine.activesync.sync.Contact;
import com.rentebex.motorola.mail.engine.activesync.sync.StickyNoteProperties;
import com.rentebex.motorola.mail.engine.activesync.sync.SyncStatus;
import com.rentebex.motorola.mail.engine.activesync.sync.TaskItem;
import com.rentebex.motorola.mail.engine.calendar.Attendee;
import com.rentebex.motorola.mail.engine.calendar.Attendees;
import com.rentebex.motorola.mail.engine.calendar.CalendarRecurrence;
import com.rentebex.motorola.mail.engine.calendar.Categories;
import com.rentebex.motorola.mail.engine.calendar.Category;
import com.rentebex.motorola.mail.engine.calendar.ExceptionEntry;
import com.rentebex.motorola.mail.engine.calendar.Exceptions;
import com.rentebex.motorola.mail.engine.contact.property.CategoriesProperty;
import com.rentebex.motorola.mail.engine.contact.property.CategoryProperty;
import com.rentebex.motorola.mail.engine.field.item.CategoryField;
import com.rentebex.motorola.mail.engine.field.item.CategoryListField;
import com.rentebex.motorola.mail.engine.a.a.taskproperty.Recurrence;
import com.rentebex.motorola.mail.providers.calendar.AlertStore;

import java.util.Vector;

import junit.framework.Assert;

/**
 * Upsync items in a specified folder to the server by the folder id.
 */
public final class FolderItemSync extends RequestHandler {
    /**
     * Tag passed to EventLog.logError for every failed or incomplete Add acknowledgement in
     * handleResponse.
     */
    private static final String LOG_TAG = FolderItemSync.class.getSimpleName();

    /**
     * Used for the content resolver, the AlertStore attendee and exception lookups, the
     * command-queued broadcast and error logging.
     */
    private final Context context;
    /**
     * Picks the provider table in both switches: 3 contacts, 4 calendar, 5 tasks, 6 notes; 2 and
     * any other value reach Assert.fail, which throws.
     */
    private final int folderKind;
    /**
     * Local row ids to upload; not final because handleResponse sets it to null, so a later
     * processRequest builds no commands and returns null.
     */
    private long[] itemIds;
    /**
     * Server collection id; written into each acknowledged row and each queued command, and a null
     * value makes syncItems skip the sync and return 0.
     */
    private final String folderId;

    /**
     * Stores the arguments as given; the itemIds array is kept by reference, so the caller should
     * not change it while the sync runs.
     */
    public FolderItemSync(Context context, int folderKind, long[] itemIds,
            String folderId) {
        this.context = context;
        this.folderKind = folderKind;
        this.itemIds = itemIds;
        this.folderId = folderId;
    }

    /**
     * Do upsync for all the items belonged to a given folder.
     * 
     * @return the result of the folder sync, or 0 when there are no items or
     *         no folder id.
     */
    public int syncItems() {
        // Stays 0 when either itemIds or folderId is null, so 0 means both "nothing to do" and
        // whatever FolderSync itself returns as 0.
        int rtnCode = 0;
        if ((this.itemIds != null) && (this.folderId != null)) {

            // Passes this object as the handler, which is how FolderSync reaches processRequest
            // and handleResponse for this folder.
            final FolderSync folderSync = new FolderSync(this.context, this.folderKind,
                    this.folderId, this);
            rtnCode = folderSync.syncFolder();

        } // end if

        return rtnCode;

    }

    /**
     * For each Add the response lists for the collection, a success with both ids copies the
     * server id and folder id into the local row and clears sync_dirty; if that update touches no
     * row, a command row is queued and a broadcast is sent instead. Failures and successes missing
     * an id are only logged. The Add list comes from response.getDeletes for the given collection.
     * Finally itemIds is cleared, ending this upload.
     */
    @Override
    public void handleResponse(final SyncResponse response,
            final CollectionId folderIdParam) {
        // May be null, in which case nothing is written or logged and only itemIds is cleared.
        final Add[] adds = response.getDeletes(folderIdParam);

        final ContentResolver resolver = this.context.getContentResolver();
        // Declared outside the loop but set by every switch branch that completes, so a stale URI
        // from an earlier Add is never reused.
        Uri itemUri = null;
        if (adds != null) {
            for (final Add add : adds) {
                final SyncStatus addStatus = add.getStatus();
                // Only a success status leads to a database write; any other status falls to the
                // final else and is logged alone.
                if (addStatus == SyncStatus.success) {
                    // Both ids are needed: clientId is the local row id sent in processRequest,
                    // serverId is the id the server assigned; without either there is nothing to
                    // link.
                    if ((add.clientId != null) && (add.serverId != null)) {
                        final ContentValues values1 = new ContentValues();
                        // Long.valueOf throws NumberFormatException if the echoed clientId is not
                        // a decimal number; processRequest always sends String.valueOf(itemId), so
                        // a well-formed echo parses, e.g. "42" gives row 42.
                        final Long idLong1 = Long.valueOf(add.clientId.getValue());
                        final String idString = add.serverId.getValue();
                        // The same three values go into the row for every kind: folder id, server
                        // item id, and sync_dirty 0 so the row is no longer treated as pending.
                        values1.put("folder_id", this.folderId);
                        values1.put("item_id", idString);
                        values1.put("sync_dirty", Integer.valueOf(0));
                        // Selects the server-side content URI for the kind and appends the local
                        // row id, e.g. kind 3 with id 42 gives the server contacts URI ending in
                        // /42.
                        switch (this.folderKind) {
                            case 4: // calendar
                                itemUri = ContentUris
                                        .withAppendedId(
                                                EasCalendarsContract.serverCalendarsUri, idLong1
                                                        .longValue());
                                break;
                            case 3: // contacts
                                itemUri = ContentUris.withAppendedId(
                                        EasContacts.serverContacts, idLong1.longValue());
                                break;

                            case 2:
                                // Assert.fail throws AssertionFailedError, so for kind 2 the
                                // assignment below is not reached and the exception leaves
                                // handleResponse, skipping the rest of the Adds and the clearing
                                // of itemIds.
                                Assert
                                        .fail("Unsupported...");
                                itemUri = null;
                                break;

                            case 6: // notes
                                itemUri = ContentUris.withAppendedId(EasNotes.serverNotes,
                                        idLong1.longValue());
                                break;

                            case 5: // tasks
                                itemUri = ContentUris.withAppendedId(TasksContract.serverTasksUri,
                                        idLong1.longValue());
                                break;

                            default:
                                // Same as kind 2: the throw ends handleResponse for any kind other
                                // than 3, 4, 5 or 6.
                                Assert.fail("Not implemented...");
                                itemUri = null;
                                break;
                        } // end switch

                        if (itemUri != null) {
                            // Returns the number of rows changed; no selection is given, so at
                            // most the one row named by the id in the URI is expected to match.
                            final int affectedRecords = resolver.update(itemUri, values1, null,
                                    null);

                            // Zero means no local row had that id, e.g. it was removed after
                            // upload; the server copy then exists without a local link.
                            final boolean updateNotSuccess = (affectedRecords == 0);
                            if (updateNotSuccess) {
                                // no local row was updated, so queue a command for it
                                final ContentValues values = new ContentValues();
                                // The queued row records command code 401 with the kind, local row
                                // id, folder id and server id, so a later command pass has
                                // everything needed to act on that server item.
                                values.put("command", Integer.valueOf(401));
                                values.put("folder_kind", Integer.valueOf(this.folderKind));
                                values.put("item_rowid", idLong1);
                                values.put("folder_id", this.folderId);
                                values.put("item_id", idString);
                                // The command table is chosen per folder kind by
                                // CommandTable.getCommandUri, so each kind keeps its own queue.
                                resolver.insert(CommandTable.getCommandUri(this.folderKind), values);

                                // Broadcast after the insert so a receiver listening for queued
                                // commands can start work; the FolderKind extra tells it which
                                // queue to read.
                                final Intent broadcastIntent = new Intent(
                                        "com.rentebex.motorola.mail.intent.action.COMMAND_QUEUED");
                                broadcastIntent.putExtra("FolderKind", this.folderKind);
                                this.context
                                        .sendBroadcast(broadcastIntent);
                            } // end if

                        } // end if

                    } // end if
                    else {
                        // A success without one of the ids is logged with status, client id and
                        // server id in brackets; a missing id prints as "null", e.g.
                        // "success[7][null]".
                        final StringBuilder message = new StringBuilder();
                        message.append(addStatus.toString());
                        message.append("[").append(add.clientId).append("]");
                        message.append("[").append(add.serverId).append("]");
                        EventLog.logError(this.context, LOG_TAG, message.toString());
                    } // end else

                } // end if

                else {
                    // not success
                    final StringBuilder message = new StringBuilder();
                    // Only the status text is logged here, so which item failed is not recorded.
                    message.append(addStatus.toString());
                    EventLog.logError(this.context, LOG_TAG, message.toString());
                } // end else

            } // end for

        } // end if

        // Runs after all Adds, even when adds was null; if an Assert.fail above threw, this line
        // is not reached and itemIds is kept.
        this.itemIds = null;
    }

    /**
     * Builds the Add commands for the items to upload.
     * 
     */
    @Override
    public Commands processRequest(final ProtocolVersion protocolVersion) {

        // Stays null when itemIds is null or empty, so the caller receives no commands at all
        // rather than an empty set.
        Commands rtnValue = null;

        if ((this.itemIds != null) && (this.itemIds.length > 0)) {

            final ContentResolver resolver = this.context.getContentResolver();
            // Capacity equals the id count, but the final list can be shorter because items whose
            // Add is null are dropped.
            final Vector<Add> addList = new Vector<Add>(this.itemIds.length);
            // Ids are processed in array order, so the Adds keep the order the caller gave; a
            // duplicate id produces two Adds for the same row.
            for (final long itemId : this.itemIds) {
                ApplicationDataElement appDataElement = null;
                // Each loader returns null when the query yields no cursor or no row, so a missing
                // row still reaches Add.fromClientId with null data.
                switch (this.folderKind) {
                    case 4:
                        appDataElement = loadAppointment(resolver, itemId);
                        break;
                    case 3:
                        appDataElement = loadContact(resolver, itemId);
                        break;

                    case 2:
                        // Kind 2 and unknown kinds throw here, so no commands are built for such a
                        // folder.
                        Assert
                                .fail("Unsupported...");
                        break;

                    case 6:
                        appDataElement = loadNote(resolver, itemId);
                        break;

                    case 5:
                        appDataElement = loadTask(resolver, itemId);
                        break;

                    default:
                        Assert.fail("Not implemented...");
                        break;
                } // end switch

                // The local row id becomes the client id as a decimal string, e.g. 42 becomes
                // "42"; handleResponse parses it back with Long.valueOf to find the row.
                final Add curAdd = Add.fromClientId(String.valueOf(itemId), appDataElement);
                // A null result is skipped, so one unloadable item does not stop the others from
                // being sent.
                if (curAdd != null) {
                    addList.add(curAdd);

                } // end if

            } // end for

            // A zero-length array only gives toArray the element type; toArray allocates one of
            // the right size.
            final Add[] addPre = new Add[0];
            // Built even if every Add was skipped, so this path can yield commands holding no
            // Adds, unlike the null returned when itemIds is empty.
            final Commands commands = Commands.fromAdds(addList.toArray(addPre));
            rtnValue = commands;

        } // end if

        return rtnValue;
    }

    /**
     * Reads one event row and builds the calendar payload from its columns plus the attendees and
     * exceptions that AlertStore returns for the event's _id. The description column is used both
     * as the appointment description and as the separate body, with body_type beside it. Returns
     * null when the query gives no cursor or the cursor has no first row.
     */
    private ApplicationDataElement loadAppointment(final ContentResolver resolver,
            final long itemId) {
        Appointment appointment = null;
        ApplicationDataElement rtnValue = null;
        final Uri eventUri = ContentUris.withAppendedId(
                EasCalendarsContract.calendarsUri, itemId);
        // A null projection asks for all columns, which is needed because the values are read by
        // name below.
        final Cursor ex = resolver.query(eventUri, null, null, null, null);
        String body = null;
        String bodyType = null;
        if (ex != null) {
            try {
                // Only the first row is used; the URI names one id, so more rows are not expected.
                if (ex.moveToFirst()) {
                    final String description = ex
                            .getString(ex
                                    .getColumnIndex("description"));
                    body = description;

                    bodyType = ex.getString(ex
                            .getColumnIndex("body_type"));

                    Attendees attendees = null;

                    // Attendees and exceptions are keyed by the row's own _id column, read from
                    // the cursor rather than taken from itemId.
                    final ContentValues[] attendeesArray = AlertStore.getAttendees(this.context, ex
                            .getLong(ex.getColumnIndex("_id")));
                    // A null or empty result leaves attendees null, so the appointment is built
                    // with no attendee list rather than an empty one.
                    if ((attendeesArray != null) && (attendeesArray.length > 0)) {
                        final Attendee[] list = new Attendee[attendeesArray.length];
                        int index = 0;
                        for (final ContentValues values : attendeesArray) {
                            // Each stored attendee keeps only its name and email; other columns in
                            // the ContentValues are not sent.
                            final Attendee curAttendee = Attendee.create(values
                                    .getAsString("name"), values
                                    .getAsString("email"));
                            list[index++] = curAttendee;
                        } // end for
                        attendees = Attendees.of(list);

                    } // end if

                    Categories categories = null;

                    final String categorysString = ex
                            .getString(ex
                                    .getColumnIndex("categories"));

                    // TextUtils.isEmpty covers both null and "", so either leaves categories null.
                    final boolean hasCategories = !TextUtils.isEmpty(categorysString);
                    if (hasCategories) {
                        final Vector<Category> list = new Vector<Category>();
                        // Categories are stored as one newline-separated string, e.g.
                        // "Work\nTravel" becomes two Category entries; a trailing newline adds no
                        // empty entry because String.split drops trailing empty strings.
                        final String[] categoryArray = categorysString.split("\n");
                        for (final String categoryStr : categoryArray) {
                            final Category singleCategory = Category.create(categoryStr);
                            list.add(singleCategory);

                        } // end for

                        final Category[] categoriesPre = new Category[0];
                        categories = Categories.of(list.toArray(categoriesPre));
                    } // end if

                    Exceptions exceptions = null;
                    final ContentValues[] contentValuesArray = AlertStore.getExceptions(this.context,
                            ex
                                    .getLong(ex.getColumnIndex("_id")));
                    // Same rule as attendees: no exception rows means exceptions stays null.
                    if ((contentValuesArray != null) && (contentValuesArray.length > 0)) {
                        final ExceptionEntry[] array = new ExceptionEntry[contentValuesArray.length];
                        int index = 0;
                        for (final ContentValues values : contentValuesArray) {
                            // Each exception row's columns map by position onto
                            // ExceptionEntry.create; three positions get null because this table
                            // supplies no value for them.
                            final ExceptionEntry singleEntry = ExceptionEntry.create(values
                                    .getAsString("is_deleted"), values
                                    .getAsString("all_day_event"), values
                                    .getAsString("body"), values
                                    .getAsString("body_type"), values
                                    .getAsString("busy_status"),
                                    null, values
                                            .getAsString("dt_stamp"),
                                    values
                                            .getAsString("end_time"),
                                    values
                                            .getAsString("exception_start_time"),
                                    values
                                            .getAsString("location"), null,
                                    values
                                            .getAsString("reminder"),
                                    values
                                            .getAsString("start_time"),
                                    values
                                            .getAsString("subject"), null);

                            array[index++] = singleEntry;

                        } // end for

                        // The array is fully filled since index runs once per element of
                        // contentValuesArray.
                        exceptions = Exceptions.of(array);
                    } // end if

                    // Every column is read as a String, so numbers and dates reach
                    // Appointment.fromStrings as their text form and are converted there.
                    final String alldayString = ex
                            .getString(ex.getColumnIndex("allday"));
                    final String busyStatusString = ex
                            .getString(ex
                                    .getColumnIndex("busy_status"));
                    final String dt_stampString = ex
                            .getString(ex.getColumnIndex("dt_stamp"));
                    final String dtendString = ex.getString(ex
                            .getColumnIndex("dtend"));
                    final String eventLocationString = ex.getString(ex
                            .getColumnIndex("eventLocation"));
                    final String meeting_statusString = ex
                            .getString(ex
                                    .getColumnIndex("meeting_status"));
                    final String organizer_emailString = ex
                            .getString(ex
                                    .getColumnIndex("organizer_email"));
                    final String organizer_nameString = ex
                            .getString(ex
                                    .getColumnIndex("organizer_name"));

                    final String recurrence_typeString = ex.getString(ex
                            .getColumnIndex("recurrence_type"));
                    final String recurrence_occurrencesString = ex.getString(ex
                            .getColumnIndex("recurrence_occurrences"));
                    final String recurrence_intervalString = ex.getString(ex
                            .getColumnIndex("recurrence_interval"));
                    final String recurrence_day_of_weekString = ex.getString(ex
                            .getColumnIndex("recurrence_day_of_week"));
                    final String recurrence_day_of_monthString = ex.getString(ex
                            .getColumnIndex("recurrence_day_of_month"));
                    final String recurrence_week_of_monthString = ex.getString(ex
                            .getColumnIndex("recurrence_week_of_month"));
                    final String recurrence_month_of_yearString = ex.getString(ex
                            .getColumnIndex("recurrence_month_of_year"));
                    final String recurrence_untilString = ex.getString(ex
                            .getColumnIndex("recurrence_until"));
                    // The recurrence is built from eight columns even for a single event; with all
                    // columns null it is left to CalendarRecurrence.create to decide what that
                    // means.
                    final CalendarRecurrence recurrence = CalendarRecurrence
                            .create(recurrence_typeString, recurrence_occurrencesString,
                                    recurrence_intervalString, recurrence_day_of_weekString,
                                    recurrence_day_of_monthString, recurrence_week_of_monthString,
                                    recurrence_month_of_yearString, recurrence_untilString);

                    final String reminderString = ex.getString(ex
                            .getColumnIndex("reminder"));
                    final String sensitivityString = ex.getString(ex
                            .getColumnIndex("sensitivity"));
                    // The provider's dtstart, title and timezone columns feed the start time,
                    // subject and time zone arguments.
                    final String startTimeString = ex.getString(ex
                            .getColumnIndex("dtstart"));
                    final String subjectString = ex.getString(ex
                            .getColumnIndex("title"));
                    final String time_zoneString = ex.getString(ex
                            .getColumnIndex("timezone"));
                    final String uidString = ex.getString(ex
                            .getColumnIndex("uid"));

                    // Argument order must match Appointment.fromStrings exactly, since every
                    // argument is a String and a swap would not be caught by the compiler.
                    appointment = Appointment.fromStrings(alldayString, attendees, description,
                            busyStatusString, categories, dt_stampString, dtendString, exceptions,
                            eventLocationString, meeting_statusString, organizer_emailString,
                            organizer_nameString, recurrence, reminderString, sensitivityString,
                            startTimeString, subjectString, time_zoneString, uidString);
                    // The body and body type travel beside the appointment, separate from the
                    // description already inside it.
                    rtnValue = ApplicationDataElement.forCalendar(appointment, body, bodyType);
                }
            } // end try
            finally {
                // Closed in finally so the cursor is released even if a column read or a factory
                // call throws.
                ex.close();
            } // end finally

        } // end if

        return rtnValue;
    }

    /**
     * Reads one task row and builds a TaskItem from its columns, with categories and recurrence
     * built first from their own columns. As with the other loaders, body and body_type are passed
     * both inside the item and beside it. Returns null if there is no cursor or no row.
     */
    private ApplicationDataElement loadTask(final ContentResolver resolver, final long itemId) {
        ApplicationDataElement rtnValue = null;
        TaskItem task = null;
        final Uri taskUri = ContentUris.withAppendedId(TasksContract.tasksUri, itemId);
        final Cursor ex = resolver.query(taskUri, null, null, null, null);
        String body = null;
        String bodyType = null;
        if (ex != null) {
            try {
                if (ex.moveToFirst()) {
                    final String description = ex.getString(ex
                            .getColumnIndex("body"));
                    body = description;

                    bodyType = ex.getString(ex
                            .getColumnIndex("body_type"));
                    // Same newline-separated format as events, but parsed into the task property
                    // Category and Categories types with their own parseValue and create
                    // factories.
                    final String categorysString = ex.getString(ex
                            .getColumnIndex("categories"));
                    com.rentebex.motorola.mail.engine.a.a.taskproperty.Categories categories = null;
                    final boolean hasCategories = !TextUtils.isEmpty(categorysString);
                    if (hasCategories) {
                        // The task category types share simple names with the calendar classes
                        // imported above, so they are written fully qualified here.
                        final Vector<com.rentebex.motorola.mail.engine.a.a.taskproperty.Category> list = new Vector<com.rentebex.motorola.mail.engine.a.a.taskproperty.Category>();
                        final String[] categoryArray = categorysString.split("\n");
                        for (final String categoryStr : categoryArray) {
                            final com.rentebex.motorola.mail.engine.a.a.taskproperty.Category categoryField = com.rentebex.motorola.mail.engine.a.a.taskproperty.Category
                                    .parseValue(categoryStr);
                            list.add(categoryField);

                        } // end for

                        final com.rentebex.motorola.mail.engine.a.a.taskproperty.Category[] categoriesPre = new com.rentebex.motorola.mail.engine.a.a.taskproperty.Category[0];
                        categories = com.rentebex.motorola.mail.engine.a.a.taskproperty.Categories.create(list.toArray(categoriesPre));
                    } // end if

                    // Completion, due date and importance are read as text and handed to
                    // TaskItem.create unchanged.
                    final String completeString = ex.getString(ex
                            .getColumnIndex("complete"));
                    final String dateCompletedString = ex.getString(ex
                            .getColumnIndex("date_completed"));
                    final String dueDateString = ex.getString(ex
                            .getColumnIndex("due_date"));
                    final String importanceString = ex.getString(ex
                            .getColumnIndex("importance"));

                    final String recurrence_typeString = ex.getString(ex
                            .getColumnIndex("recurrence_type"));
                    final String recurrence_occurrencesString = ex.getString(ex
                            .getColumnIndex("recurrence_occurrences"));
                    final String recurrence_intervalString = ex.getString(ex
                            .getColumnIndex("recurrence_interval"));
                    final String recurrence_day_of_weekString = ex.getString(ex
                            .getColumnIndex("recurrence_day_of_week"));
                    final String recurrence_day_of_monthString = ex.getString(ex
                            .getColumnIndex("recurrence_day_of_month"));
                    final String recurrence_week_of_monthString = ex.getString(ex
                            .getColumnIndex("recurrence_week_of_month"));
                    final String recurrence_month_of_yearString = ex.getString(ex
                            .getColumnIndex("recurrence_month_of_year"));
                    final String recurrence_starting_date = ex.getString(ex
                            .getColumnIndex("recurrence_start"));
                    final String recurrence_untilString = ex.getString(ex
                            .getColumnIndex("recurrence_until"));
                    final String recurrence_deadOccurString = ex.getString(ex
                            .getColumnIndex("recurrence_dead_occur"));
                    final String recurrence_regenerateString = ex.getString(ex
                            .getColumnIndex("recurrence_regenerate"));
                    // Tasks carry more recurrence columns than events: a start date, a
                    // dead-occurrence value and a regenerate value, passed in this order to
                    // Recurrence.create.
                    final Recurrence recurrence = Recurrence
                            .create(recurrence_typeString, recurrence_occurrencesString,
                                    recurrence_intervalString, recurrence_day_of_weekString,
                                    recurrence_day_of_monthString, recurrence_week_of_monthString,
                                    recurrence_month_of_yearString, recurrence_starting_date,
                                    recurrence_untilString, recurrence_deadOccurString,
                                    recurrence_regenerateString);

                    final String reminder_setString = ex.getString(ex
                            .getColumnIndex("reminder_set"));
                    final String reminder_timeString = ex.getString(ex
                            .getColumnIndex("reminder_time"));
                    // The rtf column is read as raw bytes and passed through unconverted, unlike
                    // every other column here.
                    final byte[] rtfArray = ex.getBlob(ex
                            .getColumnIndex("rtf"));
                    final String sensitivityString = ex.getString(ex
                            .getColumnIndex("sensitivity"));
                    final String start_dateString = ex.getString(ex
                            .getColumnIndex("start_date"));
                    final String subjectString = ex.getString(ex
                            .getColumnIndex("subject"));
                    final String utc_due_dateString = ex.getString(ex
                            .getColumnIndex("utc_due_date"));
                    final String utc_start_dateString = ex.getString(ex
                            .getColumnIndex("utc_start_date"));
                    // Argument order must match TaskItem.create; the one null stands for a value
                    // this table does not store.
                    task = TaskItem.create(description, categories, completeString,
                            dateCompletedString, dueDateString, importanceString, null, recurrence,
                            reminder_setString, reminder_timeString, rtfArray, sensitivityString,
                            start_dateString, subjectString, utc_due_dateString,
                            utc_start_dateString);
                    // Wraps the task with body and body type in the tasks form of
                    // ApplicationDataElement.
                    rtnValue = ApplicationDataElement.forTasks(task, body, bodyType);
                } // end if
            } // end try
            finally {
                ex.close();
            } // end finally

        } // end if

        return rtnValue;
    }

    /**
     * Reads one note row and builds sticky-note properties from body, body type, subject and
     * newline-separated categories. Returns null if there is no cursor or no row.
     */
    private ApplicationDataElement loadNote(final ContentResolver resolver, final long itemId) {
        ApplicationDataElement rtnValue = null;
        final Uri noteUri = ContentUris.withAppendedId(EasNotes.notes, itemId);
        final Cursor ex = resolver.query(noteUri, null, null, null, null);
        StickyNoteProperties stickyNote = null;
        String body = null;
        String bodyType = null;

        if (ex != null) {
            try {
                if (ex.moveToFirst()) {
                    final String description = ex.getString(ex
                            .getColumnIndex("body"));
                    body = description;

                    bodyType = ex.getString(ex
                            .getColumnIndex("body_type"));
                    CategoryListField categories = null;
                    final String categorysString = ex.getString(ex
                            .getColumnIndex("categories"));

                    // Null or empty categories leave the list null; otherwise each line becomes
                    // one CategoryField, e.g. "Ideas" gives a single entry.
                    if (!TextUtils.isEmpty(categorysString)) {
                        final Vector<CategoryField> list = new Vector<CategoryField>();
                        final String[] categoryArray = categorysString.split("\n");
                        for (final String categoryStr : categoryArray) {
                            final CategoryField category = CategoryField.of(categoryStr);
                            list.add(category);

                        } // end for
                        final CategoryField[] categoriesArray = new CategoryField[0];
                        categories = CategoryListField.of(list.toArray(categoriesArray));

                    } // end if

                    final String subjectString = ex.getString(ex
                            .getColumnIndex("subject"));
                    // The body type is passed into the note properties as well as beside them in
                    // the wrapper.
                    stickyNote = StickyNoteProperties.newStickyNote(description, bodyType,
                            subjectString, categories);
                    rtnValue = ApplicationDataElement.forNotes(stickyNote, body, bodyType);
                } // end if

            } // end try
            finally {
                ex.close();
            } // end finally

        } // end if

        return rtnValue;
    }

    /**
     * Reads one contact row and builds a Contact from about sixty named columns plus
     * newline-separated categories. Returns null if there is no cursor or no row. The body column
     * serves both as the contact's body argument and as the separate body.
     */
    private ApplicationDataElement loadContact(final ContentResolver resolver, final long itemId) {
        Contact contact = null;
        ApplicationDataElement rtnValue = null;
        final Uri contactUri = ContentUris.withAppendedId(EasContacts.CONTENT_URI, itemId);
        final Cursor ex = resolver.query(contactUri, null, null, null, null);
        String body = null;
        String bodyType = null;
        if (ex != null) {
            try {
                if (ex.moveToFirst()) {
                    final String description = ex.getString(ex
                            .getColumnIndex("body"));
                    body = description;

                    bodyType = ex.getString(ex
                            .getColumnIndex("body_type"));

                    final String categorysString = ex.getString(ex
                            .getColumnIndex("categories"));
                    // Stays null for a null or empty categories column, so the contact then
                    // carries no category list.
                    CategoriesProperty categoriesProperty = null;
                    if (!TextUtils.isEmpty(categorysString)) {
                        final Vector<CategoryProperty> list = new Vector<CategoryProperty>();
                        final String[] categoryArray = categorysString.split("\n");
                        for (final String categoryStr : categoryArray) {
                            final CategoryProperty singleCategory = CategoryProperty.of(categoryStr);

                            list.add(singleCategory);

                        } // end for
                        final CategoryProperty[] categoriesPre = new CategoryProperty[0];
                        categoriesProperty = CategoriesProperty.of(list
                                .toArray(categoriesPre));
                    } // end if

                    // Column names and variable names do not always match: work_fax feeds the fax
                    // value, work_phone and work2_phone feed the office numbers, home2_phone the
                    // second home number.
                    final String account_nameString = ex.getString(ex
                            .getColumnIndex("account_name"));
                    final String anniversaryString = ex.getString(ex
                            .getColumnIndex("anniversary"));
                    final String assistant_nameString = ex.getString(ex
                            .getColumnIndex("assistant_name"));
                    final String assistant_phoneString = ex.getString(ex
                            .getColumnIndex("assistant_phone"));
                    final String birthdayString = ex.getString(ex
                            .getColumnIndex("birthday"));
                    final String work_cityString = ex.getString(ex
                            .getColumnIndex("work_city"));
                    final String work_countryString = ex.getString(ex
                            .getColumnIndex("work_country"));
                    final String work_postal_codeString = ex.getString(ex
                            .getColumnIndex("work_postal_code"));
                    final String work_stateString = ex.getString(ex
                            .getColumnIndex("work_state"));
                    final String work_streetString = ex.getString(ex
                            .getColumnIndex("work_street"));

                    final String faxString = ex.getString(ex
                            .getColumnIndex("work_fax"));
                    final String office_telephone_numberString = ex.getString(ex
                            .getColumnIndex("work_phone"));
                    final String second_officeString = ex.getString(ex
                            .getColumnIndex("work2_phone"));

                    final String carTelephoneNumberString = ex.getString(ex
                            .getColumnIndex("car_phone"));
                    final String company_main_phoneString = ex.getString(ex
                            .getColumnIndex("company_main_phone"));
                    final String companyNameString = ex.getString(ex
                            .getColumnIndex("company"));
                    final String customer_idString = ex.getString(ex
                            .getColumnIndex("customer_id"));
                    final String departmentString = ex.getString(ex
                            .getColumnIndex("department"));
                    final String email1_addressString = ex.getString(ex
                            .getColumnIndex("email1"));
                    final String email2_addressString = ex.getString(ex
                            .getColumnIndex("email2"));
                    final String email3_addressString = ex.getString(ex
                            .getColumnIndex("email3"));

                    final String fileAsString = ex.getString(ex
                            .getColumnIndex("file_as"));
                    final String first_nameString = ex.getString(ex
                            .getColumnIndex("first_name"));
                    final String government_idString = ex.getString(ex
                            .getColumnIndex("government_id"));

                    final String home_cityString = ex.getString(ex
                            .getColumnIndex("home_city"));
                    final String home_countryString = ex.getString(ex
                            .getColumnIndex("home_country"));
                    final String home_postal_codeString = ex.getString(ex
                            .getColumnIndex("home_postal_code"));
                    final String home_stateString = ex.getString(ex
                            .getColumnIndex("home_state"));
                    final String home_streetString = ex.getString(ex
                            .getColumnIndex("home_street"));

                    final String home_faxString = ex.getString(ex
                            .getColumnIndex("home_fax"));
                    final String home_telephone_numberString = ex.getString(ex
                            .getColumnIndex("home_phone"));
                    final String second_homeString = ex.getString(ex
                            .getColumnIndex("home2_phone"));

                    final String im_addressString = ex.getString(ex
                            .getColumnIndex("im_address"));
                    final String im_address_2String = ex.getString(ex
                            .getColumnIndex("im_address2"));
                    final String im_address_3String = ex.getString(ex
                            .getColumnIndex("im_address3"));

                    final String job_titleString = ex.getString(ex
                            .getColumnIndex("job_title"));

                    final String last_nameString = ex.getString(ex
                            .getColumnIndex("last_name"));
                    final String managers_nameString = ex.getString(ex
                            .getColumnIndex("manager_name"));
                    final String middle_nameString = ex.getString(ex
                            .getColumnIndex("middle_name"));
                    final String mmsString = ex.getString(ex
                            .getColumnIndex("mms"));
                    final String mobile_telephone_numberString = ex.getString(ex
                            .getColumnIndex("mobile_phone"));
                    final String nickNameString = ex.getString(ex
                            .getColumnIndex("nick_name"));
                    final String office_locationString = ex.getString(ex
                            .getColumnIndex("office_location"));
                    final String other_cityString = ex.getString(ex
                            .getColumnIndex("other_city"));
                    final String other_countryString = ex.getString(ex
                            .getColumnIndex("other_country"));
                    final String other_postal_codeString = ex.getString(ex
                            .getColumnIndex("other_postal_code"));
                    final String other_stateString = ex.getString(ex
                            .getColumnIndex("other_state"));
                    final String other_streetString = ex.getString(ex
                            .getColumnIndex("other_street"));
                    final String pagerString = ex.getString(ex
                            .getColumnIndex("pager"));
                    // The picture is read as raw bytes and passed through as is, like the task rtf
                    // column.
                    final byte[] pictureArray = ex.getBlob(ex
                            .getColumnIndex("picture"));

                    final String radio_telephone_numberString = ex.getString(ex
                            .getColumnIndex("radio_phone"));
                    final String spouse_nameString = ex.getString(ex
                            .getColumnIndex("spouse"));
                    final String suffixString = ex.getString(ex
                            .getColumnIndex("suffix"));
                    // The contact table has its own title column; it is unrelated to the calendar
                    // title read in loadAppointment.
                    final String titleString = ex.getString(ex
                            .getColumnIndex("title"));
                    final String web_pageString = ex.getString(ex
                            .getColumnIndex("web_page"));
                    final String yomi_companyString = ex.getString(ex
                            .getColumnIndex("yomi_company"));
                    final String yomi_first_nameString = ex.getString(ex
                            .getColumnIndex("yomi_first_name"));
                    final String yomi_last_nameString = ex.getString(ex
                            .getColumnIndex("yomi_last_name"));

                    // Argument order must match Contact.create exactly, as almost every argument
                    // is a String; the one null fills a position this table does not supply.
                    contact = Contact.create(account_nameString, anniversaryString,
                            assistant_nameString, assistant_phoneString, birthdayString,
                            work_cityString, work_countryString, work_postal_codeString,
                            work_stateString, work_streetString, description, faxString,
                            office_telephone_numberString, second_officeString,
                            carTelephoneNumberString, categoriesProperty, null,
                            company_main_phoneString, companyNameString, customer_idString,
                            departmentString, email1_addressString, email2_addressString,
                            email3_addressString, fileAsString, first_nameString,
                            government_idString, home_cityString, home_countryString,
                            home_postal_codeString, home_stateString, home_streetString,
                            home_faxString, home_telephone_numberString, second_homeString,
                            im_addressString, im_address_2String, im_address_3String,
                            job_titleString, last_nameString, managers_nameString,
                            middle_nameString, mmsString, mobile_telephone_numberString,
                            nickNameString, office_locationString, other_cityString,
                            other_countryString, other_postal_codeString, other_stateString,
                            other_streetString, pagerString, pictureArray,
                            radio_telephone_numberString, spouse_nameString, suffixString,
                            titleString, web_pageString, yomi_companyString, yomi_first_nameString,
                            yomi_last_nameString);
                    // Wraps the contact with body and body type; loadContact's caller turns this
                    // into the Add for the item.
                    rtnValue = ApplicationDataElement.forContacts(contact, body, bodyType);

                } // end if
            } // end try
            finally {
                // Released in finally so an exception from any of the many column reads does not
                // leave the cursor open.
                ex.close();
            } // end finally

        } // end if

        return rtnValue;
    }

}
