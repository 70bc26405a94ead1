/*
 * Runs an ActiveSync mailbox search and stores its hits as local message rows in one dedicated
 * search-result folder. The constructor fixes the query, filters, date bounds and page range, and
 * it looks up that folder's row id, creating the folder if needed. createClient then optionally
 * clears the folder's old rows and builds the Search request. doExecute takes the matching request
 * and response types and writes each hit with its attachment, meeting-request and flag rows. It
 * then records the server's range and total in package-private fields that outlive the call.
 */
package com.rentebex.motorola.mail.engine;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.rentebex.motorola.mail.engine.protocol.EmptyBodyException;
import com.rentebex.motorola.mail.engine.request2.Request;
import com.rentebex.motorola.mail.engine.request2.SearchRequest;
import com.rentebex.motorola.mail.engine.request.ActiveSyncRequest;
import com.rentebex.motorola.mail.engine.response.BaseResponse;
import com.rentebex.motorola.mail.engine.response.SearchResponse;
import com.rentebex.motorola.mail.engine.a.a.body.Attachment;
import com.rentebex.motorola.mail.engine.a.a.body.Attachments;
import com.rentebex.motorola.mail.engine.a.a.body.Body;
import com.rentebex.motorola.mail.engine.a.a.body.BodyPreference;
import com.rentebex.motorola.mail.engine.a.a.body.Type;
import com.rentebex.motorola.mail.engine.a.a.calendar.Flag;
import com.rentebex.motorola.mail.engine.a.a.calendar.MeetingRequest;
import com.rentebex.motorola.mail.engine.a.a.calendar.Recurrence;
import com.rentebex.motorola.mail.engine.search.AndFilter;
import com.rentebex.motorola.mail.engine.search.DeepTraversal;
import com.rentebex.motorola.mail.engine.search.FreeText;
import com.rentebex.motorola.mail.engine.search.GreaterThanFilter;
import com.rentebex.motorola.mail.engine.search.LessThanFilter;
import com.rentebex.motorola.mail.engine.search.OptionsElement;
import com.rentebex.motorola.mail.engine.search.Query;
import com.rentebex.motorola.mail.engine.search.RangeValue;
import com.rentebex.motorola.mail.engine.search.RebuildResultsElement;
import com.rentebex.motorola.mail.engine.search.Search;
import com.rentebex.motorola.mail.engine.search.SearchResult;
import com.rentebex.motorola.mail.engine.search.StatusCode;
import com.rentebex.motorola.mail.engine.search.Store;
import com.rentebex.motorola.mail.engine.search.StoreName;
import com.rentebex.motorola.mail.engine.search.Total;
import com.rentebex.motorola.mail.engine.activesync.sync.CollectionId;
import com.rentebex.motorola.mail.engine.activesync.protocol.sync.SyncCollection;
import com.rentebex.motorola.mail.engine.activesync.sync.SyncClass;
import com.rentebex.motorola.mail.provider.AddressUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import junit.framework.Assert;

public final class SearchFolderSync extends SyncOperation {
    private final static String TAG = SearchFolderSync.class.getSimpleName();
    /**
     * Parses the server's dateReceived text. The 'Z' is a quoted literal, so the zone comes only
     * from the GMT set in the static block, and this one instance is shared by every search.
     */
    private final static SimpleDateFormat ISO_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

    /**
     * Folder ids that limit the search. Null or empty sends no collection ids, and only null also
     * forces includeBody on.
     */
    private final String[] filters;
    private final String query;
    private final Date fromDate;
    private final Date toDate;
    private final boolean includeBody;
    private final boolean clearExisting;
    /**
     * Requested page bounds. doExecute overwrites them with the range the server reports, so after
     * a successful run they describe the returned page, not the request.
     */
    int rangeStart;
    int rangeEnd;
    /**
     * Server-reported total number of matches, parsed from the response text. It stays 0 until a
     * successful response carries a total.
     */
    int totalCount;
    /**
     * Row id of the search-result folder, set in the constructor. It is -1 only when both the
     * lookup and the insert failed, which createClient asserts against.
     */
    private long folderRowId = -1L;

    SearchFolderSync(Context context, String[] filters, String query, long fromMs, long toMs,
                     boolean includeBody, int rangeStart, int rangeEnd, boolean clearExisting) {
        super(context);
        this.filters = filters;
        this.query = query;
        // A non-positive millisecond value means no bound: the date is left null and passed as
        // null to the range filters.
        this.fromDate = fromMs > 0L ? new Date(fromMs) : null;
        this.toDate = toMs > 0L ? new Date(toMs) : null;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        this.totalCount = 0;
        // A null filter list always turns includeBody on, whatever the caller passed. An empty
        // array keeps the caller's value.
        this.includeBody = filters == null ? true : includeBody;
        this.clearExisting = clearExisting;
        // Runs a provider query, and possibly an insert, during construction, so creating this
        // object already touches the content resolver.
        folderRowId = getSearchFolderId(this.context.getContentResolver());
    }

    static {
        // The pattern treats Z as literal text, so this zone is what makes parsed times UTC-based.
        // Without it, times would be read in the device zone.
        ISO_DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    /**
     * Returns the row id of the search result folder, creating the folder when it does not exist yet.
     */
    public static long getSearchFolderId(ContentResolver cr) {
        // Looks the folder up by its fixed folder_id and takes the first row's _id. A null or
        // empty cursor leaves -1, which triggers the insert below.
        long folderId = -1;
        Cursor cursor = cr.query(ContentHelper.FOLDERS_URI, new String[] { "_id" },
                "folder_id=?", new String [] { "rentebex:search_folder" }, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    folderId = cursor.getLong(0);
                }
            } finally {
                cursor.close();
            }
        }
        // Creates the folder with fixed values. The id is the numeric last segment of the returned
        // uri, so a uri ending in /42 yields 42, and a null uri leaves -1 for the caller.
        if (folderId == -1L) {
            ContentValues cv = new ContentValues();
            cv.put("folder_id", "rentebex:search_folder");
            cv.put("parent_id", "0");
            cv.put("display_name", "_search_result_");
            cv.put("folder_type", 12);
            cv.put("folder_kind", 2);
            cv.put("auto_sync", 0);
            Uri folderUri = cr.insert(ContentHelper.FOLDERS_URI, cv);
            if (folderUri != null) {
                folderId = ContentUris.parseId(folderUri);
            }
        }
        return folderId;
    }

    /**
     * Builds the Search request from the stored fields. It rejects a null query and requires a
     * valid folder row. When clearExisting is set, it deletes the folder's old messages while
     * building the request, before anything is sent, so the folder is emptied even if the request
     * later fails.
     */
    @Override
    protected Request createClient(boolean useAutoDiscoverUrl) {
        if (query == null) {
            throw new IllegalArgumentException("Query should not be NULL.");
        }
        // Fails when the constructor could neither find nor create the folder row.
        Assert.assertTrue(folderRowId != -1L);
        if (clearExisting) {
            ContentResolver cr = context.getContentResolver();
            cr.delete(FolderUris.FOLDER_MESSAGES_URI, "folder_id=?",
                    new String[] { "rentebex:search_folder" });
        }
        // Creates one CollectionId per filter entry, in the same order. A null or empty list
        // leaves the array null, so the AND filter carries no collection restriction.
        CollectionId[] collectionIds = null;
        if (filters != null && filters.length > 0) {
            collectionIds = new CollectionId[filters.length];
            for (int i = 0; i < filters.length; ++i) {
                collectionIds[i] = CollectionId.create(filters[i]);
            }
        }
        // The AND filter combines the email class, the optional collections, the free-text query
        // and the two date bounds. The options ask for plain text and then HTML bodies and pass
        // the current page range. Deep traversal is added only when includeBody is set, and a
        // results rebuild only when old rows were cleared.
        Search search = new Search(Store.create(StoreName.mailbox, new Query(
                new AndFilter(null,
                        null,
                        new SyncClass[]{SyncClass.EMAIL},
                        collectionIds,
                        new FreeText(query),
                        null,
                        GreaterThanFilter.of(fromDate),
                        LessThanFilter.of(toDate)),
                null, null, null,
                null,
                null, null, null),
                new OptionsElement(
                        new BodyPreference[]{
                                BodyPreference.create(Type.PLAIN_TEXT.intValue(), 5120, 0),
                                BodyPreference.create(Type.HTML.intValue(), 5120, 0)},
                        RangeValue.of(rangeStart, rangeEnd),
                        includeBody ? new DeepTraversal() : null,
                        clearExisting ? new RebuildResultsElement() : null)));

        return new SearchRequest(context,
                AccountSettings.getInstance(context).getConnectionProperties(useAutoDiscoverUrl),
                search);
    }

    /**
     * Validates the search response, stores each hit with its dependent rows, updates the range
     * and total, and returns the store status code. A non-success status returns its code without
     * writing anything, and any error, checked or not, is rethrown unchanged.
     */
    @Override
    protected int doExecute(ActiveSyncRequest request, BaseResponse response) {
        try {
            com.rentebex.motorola.mail.engine.request.SearchRequest searchRequest = (com.rentebex.motorola.mail.engine.request.SearchRequest) request;
            SearchResponse searchResponse = (SearchResponse) response;
            Assert.assertNotNull(searchRequest);
            Assert.assertNotNull(searchResponse);
            // A missing result, status or store status is reported as EmptyBodyException, checked
            // in that order.
            if (searchResponse.getResult() == null) {
                throw new EmptyBodyException("Empty Search response.");
            }
            if (searchResponse.getStatus() == null) {
                throw new EmptyBodyException("Null Search status.");
            }
            StatusCode statusCode = searchResponse.getStoreResult().status;
            if (statusCode == null) {
                throw new EmptyBodyException("Null Search store status.");
            }
            if (statusCode == StatusCode.SUCCESS) {
                SearchResult[] searchResults = searchResponse.getSearchItems();
                if (searchResults != null) {
                    ContentResolver cr = context.getContentResolver();
                    for (SearchResult result : searchResults) {
                        // Checked before each hit: when the inherited reconnect flag is set, the
                        // method returns -99 at once. Rows already inserted stay, and the range,
                        // total and broadcast updates are skipped.
                        if (reconnect) {
                            return -99;
                        }
                        if (result != null) {
                            ContentValues values = getMessageValues(result);
                            // getMessageValues returns null only when the hit has no properties;
                            // otherwise the map always holds the folder columns, so the size test
                            // passes for every non-null map.
                            if (values != null && values.size() > 0) {
                                long msgId = ContentUris.parseId(cr.insert(FolderUris.MESSAGES_URI, values));
                                // Attachment, meeting and flag rows are linked to this new message
                                // id and are written only when the insert produced a positive id.
                                if (msgId > 0L) {
                                    ContentValues[] attachmentValuesArray = getAttachmentValues(result);
                                    if (attachmentValuesArray != null) {
                                        for (ContentValues attachmentValues : attachmentValuesArray) {
                                            // Null slots come from null attachment entries and are
                                            // skipped.
                                            if (attachmentValues != null) {
                                                attachmentValues.put("message_id", msgId);
                                                cr.insert(AttachmentUtils.CONTENT_URI, attachmentValues);
                                            }
                                        }
                                    }
                                    // A meeting row is inserted even when its map holds nothing
                                    // but message_id, because MeetingValues returns a non-null map
                                    // for any meeting request that is present.
                                    ContentValues calendarValues = getCalendarValues(result);
                                    if (calendarValues != null) {
                                        calendarValues.put("message_id", msgId);
                                        cr.insert(MeetingRequestColumns.CONTENT_URI, calendarValues);
                                    }
                                    // Likewise, a flag row is written for every hit that carries a
                                    // flag element, even if none of its fields are set.
                                    ContentValues taskValues = getTaskValues(result);
                                    if (taskValues != null) {
                                        taskValues.put("message_id", msgId);
                                        cr.insert(FlagsContract.FLAGS_URI, taskValues);
                                    }
                                }
                            }
                        }
                    }
                    // Runs after the loop, so an early return leaves the requested values in
                    // place. The server's range replaces the requested one only when the response
                    // includes it.
                    RangeValue range = searchResponse.getSearchRange();
                    if (range != null) {
                        rangeStart = range.getStart();
                        rangeEnd = range.getEnd();
                    }
                    Total total = searchResponse.getSearchOptions();
                    if (total != null) {
                        // The total arrives as text and is parsed as a decimal int, so "37" gives
                        // 37.
                        totalCount = Integer.parseInt(total.getText());
                    }
                    // Reports the length of the results array as the added count, and is skipped
                    // when the server returned no hits.
                    if (searchResults.length > 0) {
                        Intent intent = new Intent("com.rentebex.motorola.mail.intent.action.ITEM_CHANGES_OCCURRED");
                        intent.putExtra("FolderKind", 2);
                        intent.putExtra("FolderRowId", this.folderRowId);
                        intent.putExtra("nAddedItems", searchResults.length);
                        intent.putExtra("nUpdatedItems", 0);
                        intent.putExtra("nDeletedItems", 0);
                        context.sendBroadcast(intent);
                    }
                }
            }
            // Returned for every store status, success or not, so the caller tells outcomes apart
            // by this value.
            return statusCode.intValue();
        } catch (Throwable thrown) {
            // sneakyThrow lets checked exceptions such as EmptyBodyException leave a method that
            // declares none.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Produces one map per attachment in server order. It returns null when the hit lacks
     * properties, an attachment block or its array, and a null attachment entry yields a null
     * slot.
     */
    private ContentValues[] getAttachmentValues(SearchResult searchResult) {
        Assert.assertNotNull(searchResult);
        if (searchResult.properties != null
                && searchResult.properties.attachments != null
                && searchResult.properties.attachments.attachments != null) {
            Attachments properties = searchResult.properties.attachments;
            ContentValues[] contentValuesArray = new ContentValues[properties.attachments.length];
            for (int i = 0, n = contentValuesArray.length; i < n; ++i) {
                contentValuesArray[i] = attachmentToValues(properties.attachments[i]);
            }
            return contentValuesArray;
        }
        return null;
    }

    /**
     * Copies each present attachment field as text into the attachment columns and returns null
     * only for a null attachment. message_id is added later by doExecute.
     */
    static ContentValues attachmentToValues(Attachment attachment) {
        ContentValues cv = null;
        if (attachment != null) {
            cv = new ContentValues();
            if (attachment.fileReference != null) {
                cv.put("server_path", attachment.fileReference.getText());
            }
            if (attachment.estimatedDataSize != null) {
                cv.put("_size", attachment.estimatedDataSize.getText());
            }
            if (attachment.method != null) {
                cv.put("method", attachment.method.getText());
            }
            if (attachment.displayName != null) {
                cv.put("_display_name", attachment.displayName.getText());
            }
            if (attachment.contentId != null) {
                cv.put("content_id", attachment.contentId.getText());
            }
            if (attachment.contentLocation != null) {
                cv.put("content_location", attachment.contentLocation.getText());
            }
            if (attachment.isInline != null) {
                // Any inline value other than 1 is stored as 0, so 2 becomes 0.
                cv.put("is_inline", attachment.isInline.intValue() == 1 ? 1 : 0);
            }
        }
        return cv;
    }

    /**
     * Requires both properties and the email block, because the meeting data is read from inside
     * the email block.
     */
    private ContentValues getCalendarValues(SearchResult searchResult) {
        Assert.assertNotNull(searchResult);
        if (searchResult.properties != null && searchResult.properties.email != null) {
            return MeetingValues.of(searchResult.properties.email.meetingRequest);
        }
        return null;
    }

    /** The meeting_requests row of a mail's meeting request; null when there is none. */
    static final class MeetingValues {
        /**
         * Copies each present meeting field, mostly as text. It returns an empty, non-null map
         * when the request has no fields set, and null only for null input.
         */
        static ContentValues of(MeetingRequest meetingRequest) {
            if (meetingRequest != null) {
                ContentValues values = new ContentValues();
                if (meetingRequest.allDayEvent != null) {
                    values.put("all_day_event", meetingRequest.allDayEvent.intValue());
                }
                if (meetingRequest.startTime != null) {
                    values.put("start_time", meetingRequest.startTime.getText());
                }
                if (meetingRequest.dtStamp != null) {
                    values.put("dt_stamp", meetingRequest.dtStamp.getText());
                }
                if (meetingRequest.endTime != null) {
                    values.put("end_time", meetingRequest.endTime.getText());
                }
                if (meetingRequest.instanceType != null) {
                    values.put("instance_type", meetingRequest.instanceType.getText());
                }
                if (meetingRequest.location != null) {
                    values.put("location", meetingRequest.location.getText());
                }
                if (meetingRequest.organizer != null) {
                    values.put("organizer", meetingRequest.organizer.getText());
                }
                if (meetingRequest.recurrenceId != null) {
                    values.put("recurrence_id", meetingRequest.recurrenceId.getText());
                }
                if (meetingRequest.reminder != null) {
                    values.put("reminder", meetingRequest.reminder.getText());
                }
                if (meetingRequest.responseRequested != null) {
                    values.put("response_requested", meetingRequest.responseRequested.intValue());
                }
                if (meetingRequest.sensitivity != null) {
                    values.put("sensitivity", meetingRequest.sensitivity.getText());
                }
                if (meetingRequest.busyStatus != null) {
                    values.put("busy_status", meetingRequest.busyStatus.getText());
                }
                if (meetingRequest.timeZone != null) {
                    values.put("time_zone", meetingRequest.timeZone.getText());
                }
                if (meetingRequest.globalObjId != null) {
                    values.put("global_obj_id", meetingRequest.globalObjId.getText());
                }
                // Only the first recurrence entry is stored, flattened into the recurrence_*
                // columns of the same row; any further entries are ignored.
                if (meetingRequest.recurrences != null && meetingRequest.recurrences.items != null) {
                    Recurrence recurrence = meetingRequest.recurrences.items[0];
                    if (recurrence != null) {
                        if (recurrence.recurrenceType != null) {
                            values.put("recurrence_type", recurrence.recurrenceType.getText());
                        }
                        if (recurrence.recurrenceOccurrences != null) {
                            values.put("recurrence_occurrences", recurrence.recurrenceOccurrences.getText());
                        }
                        if (recurrence.recurrenceInterval != null) {
                            values.put("recurrence_interval", recurrence.recurrenceInterval.getText());
                        }
                        if (recurrence.dayOfWeek != null) {
                            values.put("recurrence_day_of_week", recurrence.dayOfWeek.getText());
                        }
                        if (recurrence.dayOfMonth != null) {
                            values.put("recurrence_day_of_month", recurrence.dayOfMonth.getText());
                        }
                        if (recurrence.weekOfMonth != null) {
                            values.put("recurrence_week_of_month", recurrence.weekOfMonth.getText());
                        }
                        if (recurrence.monthOfYear != null) {
                            values.put("recurrence_month_of_year", recurrence.monthOfYear.getText());
                        }
                        if (recurrence.recurrenceUntil != null) {
                            values.put("recurrence_until", recurrence.recurrenceUntil.getText());
                        }
                    }
                }
                return values;
            }
            return null;
        }
    }

    /**
     * Builds a flags row from the email's flag element, copying each present field as text except
     * reminder_set, which is stored as an int. It returns null when properties, email or flag is
     * missing.
     */
    private ContentValues getTaskValues(SearchResult searchResult) {
        Assert.assertNotNull(searchResult);
        if (searchResult.properties != null && searchResult.properties.email != null) {
            Flag flag = searchResult.properties.email.flag;
            if (flag != null) {
                ContentValues values = new ContentValues();
                if (flag.subject != null) {
                    values.put("subject", flag.subject.getText());
                }
                if (flag.flagStatus != null) {
                    values.put("status", flag.flagStatus.getText());
                }
                if (flag.flagType != null) {
                    values.put("flag_type", flag.flagType.getText());
                }
                if (flag.dateCompleted != null) {
                    values.put("date_completed", flag.dateCompleted.getText());
                }
                if (flag.completeTime != null) {
                    values.put("complete_time", flag.completeTime.getText());
                }
                if (flag.startDate != null) {
                    values.put("start_date", flag.startDate.getText());
                }
                if (flag.dueDate != null) {
                    values.put("due_date", flag.dueDate.getText());
                }
                if (flag.utcStartDate != null) {
                    values.put("utc_start_date", flag.utcStartDate.getText());
                }
                // The UTC due date is stored under the utc_end_date column.
                if (flag.utcDueDate != null) {
                    values.put("utc_end_date", flag.utcDueDate.getText());
                }
                if (flag.reminderSet != null) {
                    values.put("reminder_set", flag.reminderSet.intValue());
                }
                if (flag.reminderTime != null) {
                    values.put("reminder_time", flag.reminderTime.getText());
                }
                if (flag.ordinalDate != null) {
                    values.put("ordinal_date", flag.ordinalDate.getText());
                }
                if (flag.subOrdinalDate != null) {
                    values.put("sub_ordinal_date", flag.subOrdinalDate.getText());
                }
                return values;
            }
        }
        return null;
    }

    /**
     * Builds the messages row for one hit. The folder columns and long id always go in, then the
     * email fields, and the separate body element is applied last, so its data, truncation and
     * size overwrite the email block's values. It returns null when the hit has no properties.
     */
    private ContentValues getMessageValues(SearchResult searchResult) {
        Assert.assertNotNull(searchResult);
        ContentValues values = null;
        if (searchResult.properties != null) {
            values = new ContentValues();
            values.put("folder_rowid", folderRowId);
            values.put("folder_id", "rentebex:search_folder");
            if (searchResult.longId != null) {
                values.put("item_id", searchResult.longId.getText());
            }
            SyncCollection email = searchResult.properties.email;
            // Everything below, including the body element and native body type, is read only when
            // the email block exists. Without it, the row has only the folder columns and item_id.
            if (email != null) {
                if (email.body != null) {
                    values.put("body", email.body.getText());
                }
                // Defaults to 0 so the column is always set; a body element further down replaces
                // it.
                if (email.bodyTruncated != null) {
                    values.put("body_truncated", email.bodyTruncated.intValue());
                } else {
                    values.put("body_truncated", 0);
                }
                if (email.estimatedSize != null) {
                    values.put("estimated_size", email.estimatedSize.getText());
                }
                if (email.cc != null) {
                    values.put("cc", email.cc.getText());
                }
                // Parsed as GMT and stored as epoch milliseconds. Text that fails to parse is
                // replaced by the current time instead of dropping the row.
                if (email.dateReceived != null) {
                    Date dateReceived;
                    try {
                        dateReceived = ISO_DATE_FORMAT.parse(email.dateReceived.getText());
                    } catch (ParseException e) {
                        dateReceived = new Date(System.currentTimeMillis());
                        e.printStackTrace();
                    }
                    values.put("date_received", dateReceived.getTime());
                }
                if (email.displayTo != null) {
                    values.put("display_to", email.displayTo.getText());
                }
                // The full from text is kept, and AddressUtils extracts the personal name from it
                // for display_from.
                if (email.fromMessage != null) {
                    values.put("from_message", email.fromMessage.getText());
                    values.put("display_from", AddressUtils.extractPersonalName(email.fromMessage.getText()));
                }
                if (email.importance != null) {
                    values.put("importance", email.importance.intValue());
                }
                // message_type and report_type are both derived from the class text by FolderUris.
                if (email.messageClass != null) {
                    String messageClass = email.messageClass.getText();
                    values.put("message_class", messageClass);
                    values.put("message_type", FolderUris.getMessageType(messageClass));
                    values.put("report_type", FolderUris.getReportType(messageClass));
                }
                if (email.read != null) {
                    values.put("read", email.read.intValue());
                }
                if (email.replyTo != null) {
                    values.put("reply_to", email.replyTo.getText());
                }
                if (email.subject != null) {
                    values.put("subject", email.subject.getText());
                }
                if (email.toMessage != null) {
                    values.put("to_message", email.toMessage.getText());
                }
                // A getReplyAction value of -1 is stored as 0; any other value is kept.
                if (email.getReplyAction() == -1) {
                    values.put("reply_action", 0);
                } else {
                    values.put("reply_action", email.getReplyAction());
                }
                values.put("reply_time", email.getReplyTime());
                Body body = searchResult.properties.body;
                if (body != null) {
                    if (body.data != null) {
                        values.put("body", body.data.getText());
                    }
                    if (body.type != null) {
                        values.put("body_type", body.type.intValue());
                    }
                    // Sets truncation to 1 whenever the body carries a truncated element at all,
                    // and to 0 otherwise, overriding the earlier value. For example, an email
                    // bodyTruncated of 1 with no truncated element here ends as 0.
                    values.put("body_truncated", body.truncated != null ? 1 : 0);
                    if (body.estimatedDataSize != null) {
                        values.put("estimated_size", body.estimatedDataSize.getText());
                    }
                }
                if (searchResult.properties.nativeBodyType != null) {
                    values.put("native_body_type", searchResult.properties.nativeBodyType.getText());
                }
            }
        }
        return values;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so nothing is checked at runtime. T is inferred as RuntimeException
        // at each call, and each call site puts it after throw so the compiler sees the method end
        // there.
        throw (T) thrown;
    }
}
