/*
 * Reads and writes single message rows for the engine. Reads go through firstRow, which turns a
 * cursor's first row into ContentValues and closes the cursor. The meta getters build on
 * queryMessageMeta and fall back to a default when the row or column is missing. Writes build two
 * value sets, the message columns from messageValues and the local_messages_meta columns. They
 * pass both, with the attachments, to MailSyncDatabase, which updates the given row when its id is
 * positive and inserts a new one otherwise. getMessageType and getReportType map message class
 * strings to stored codes.
 */
package com.rentebex.motorola.mail.engine;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcelable;

import com.rentebex.motorola.mail.provider.FoldersContract;
import com.rentebex.motorola.mail.provider.MessagesContract;

/**
 * Message URIs and the per-message helpers of the engine. Local message state (send type, source
 * message, smart attachment, auto-save, read receipt, S/MIME type) lives in local_messages_meta,
 * one row per message, next to the messages row.
 */
public class FolderUris {

    /**
     * All four message URIs hold the same content URI; queryMessageValues appends the row id to
     * it.
     */
    public static final Uri MESSAGES_URI = MessagesContract.MESSAGES_URI;
    public static final Uri MESSAGE_URI = MessagesContract.MESSAGES_URI;
    public static final Uri ITEM_URI = MessagesContract.MESSAGES_URI;
    public static final Uri FOLDER_MESSAGES_URI = MessagesContract.MESSAGES_URI;
    public static final Uri FOLDERS_URI = FoldersContract.FOLDERS_URI;

    /** The meeting item classes in message_type order from 6, as the message list shows them. */
    private static final String[] MEETING_CLASSES = { "IPM.Schedule.Meeting.Request", "IPM.Schedule.Meeting.Canceled",
            "IPM.Schedule.Meeting.Resp.Pos", "IPM.Schedule.Meeting.Resp.Tent", "IPM.Schedule.Meeting.Resp.Neg" };

    /**
     * Message class to message_type: 2 for S/MIME (signed or encrypted), 6 to 10 for meeting
     * items (request, canceled, accepted, tentative, declined), 3 for reports, 0 for plain mail.
     */
    public static int getMessageType(String messageClass) {
        if (messageClass == null) {
            return 0;
        }
        // S/MIME is tested first, so "IPM.Note.SMIME.MultipartSigned" gives 2 before any other
        // check.
        if (messageClass.startsWith("IPM.Note.SMIME")) {
            return 2;
        }
        // The index into MEETING_CLASSES is added to 6: "IPM.Schedule.Meeting.Resp.Tent" is index
        // 3 and gives 9. Because this is a prefix match, classes with further dotted parts match
        // too.
        for (int i = 0; i < MEETING_CLASSES.length; i++) {
            if (messageClass.startsWith(MEETING_CLASSES[i])) {
                return 6 + i;
            }
        }
        // Reports are tested only after the meeting classes. A class that matches nothing, such as
        // "IPM.Note", gives 0.
        if (messageClass.startsWith("REPORT.")) {
            return 3;
        }
        return 0;
    }

    /**
     * Report class to report_type: 1 delivery (DR), 2 non-delivery (NDR), 3 read (IPNRN), 4
     * not-read (IPNNRN), 0 otherwise.
     */
    public static int getReportType(String messageClass) {
        // A non-report class gives 0 even when its suffix would match one below.
        if (messageClass == null || !messageClass.startsWith("REPORT.")) {
            return 0;
        }
        // None of the four suffixes ends with another, so the order of these checks changes no
        // result: "REPORT.IPM.Note.IPNRN" gives 3 and "REPORT.IPM.Note.IPNNRN" gives 4.
        if (messageClass.endsWith(".NDR")) {
            return 2;
        }
        if (messageClass.endsWith(".DR")) {
            return 1;
        }
        if (messageClass.endsWith(".IPNNRN")) {
            return 4;
        }
        if (messageClass.endsWith(".IPNRN")) {
            return 3;
        }
        return 0;
    }

    public static ContentValues queryMessageValues(ContentResolver resolver, String[] columns, long messageId) {
        // Returns the requested columns of one message row, or null when the row is missing or the
        // query gives no cursor.
        return queryRow(resolver, ContentUris.withAppendedId(MESSAGES_URI, messageId), columns);
    }

    /**
     * Columns of the folder that holds the message.
     */
    public static ContentValues queryFolderRow(ContentResolver resolver, String[] columns, long messageId) {
        // Two lookups: first the message's folder_id, then the folders row with that id. A missing
        // message or a null folder_id returns null without the second query.
        ContentValues message = queryMessageValues(resolver, new String[] { "folder_id" }, messageId);
        if (message == null || message.getAsString("folder_id") == null) {
            return null;
        }
        Cursor c = resolver.query(FOLDERS_URI, columns, "folder_id=?",
                new String[] { message.getAsString("folder_id") }, null);
        return firstRow(c);
    }

    private static ContentValues queryRow(ContentResolver resolver, Uri uri, String[] columns) {
        return firstRow(resolver.query(uri, columns, null, null, null));
    }

    private static ContentValues firstRow(Cursor c) {
        // Always closes the cursor and reads only the first row. Integer columns are stored as
        // Long and NULLs as explicit nulls, so getAsInteger and getAsLong work on them. Every
        // other type is read with getString.
        if (c == null) {
            return null;
        }
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            ContentValues values = new ContentValues();
            for (int i = 0; i < c.getColumnCount(); i++) {
                switch (c.getType(i)) {
                case Cursor.FIELD_TYPE_NULL:
                    values.putNull(c.getColumnName(i));
                    break;
                case Cursor.FIELD_TYPE_INTEGER:
                    values.put(c.getColumnName(i), Long.valueOf(c.getLong(i)));
                    break;
                default:
                    values.put(c.getColumnName(i), c.getString(i));
                    break;
                }
            }
            return values;
        } finally {
            c.close();
        }
    }

    private static MailSyncDatabase database(Context context) {
        return AccountSettings.getInstance(context).getDbHelper().getFolderHelper();
    }

    /**
     * The message's local_messages_meta row; null when there is none.
     */
    public static ContentValues queryMessageMeta(Context context, long messageId) {
        // Queries the raw database rather than the resolver, with the id put into the selection as
        // a number, and returns all columns.
        Cursor c = AccountSettings.getInstance(context).getDbHelper().getDatabase().query(
                "local_messages_meta", null, "message_id=" + messageId, null, null, null, null);
        return firstRow(c);
    }

    /**
     * Reads one int column of the meta row. No meta row, or a NULL in the column, gives
     * defaultValue. Each call runs its own query, so reading several fields costs one query each.
     */
    private static int metaInt(Context context, long messageId, String column, int defaultValue) {
        ContentValues meta = queryMessageMeta(context, messageId);
        if (meta == null || meta.getAsInteger(column) == null) {
            return defaultValue;
        }
        return meta.getAsInteger(column).intValue();
    }

    /**
     * Works like metaInt for long columns, with -1 as the fixed default.
     */
    private static long metaLong(Context context, long messageId, String column) {
        ContentValues meta = queryMessageMeta(context, messageId);
        if (meta == null || meta.getAsLong(column) == null) {
            return -1;
        }
        return meta.getAsLong(column).longValue();
    }

    /** 0 new mail, 1 forward, 2 reply, 3 prepared message (meeting response or inline data). */
    public static int getSendType(Context context, long messageId) {
        return metaInt(context, messageId, "send_type", 0);
    }

    /** The kind of item being edited; the same value as the send type. */
    public static int getItemType(Context context, long messageId) {
        return getSendType(context, messageId);
    }

    public static long getAccountId(Context context, long messageId) {
        return metaLong(context, messageId, "account_id");
    }

    /** The row id of the message replied to or forwarded; -1 for new mail. */
    public static long getSourceId(Context context, long messageId) {
        return metaLong(context, messageId, "source_id");
    }

    /**
     * Returns the same source_id as getSourceId, as does getOriginalMessage.
     */
    public static long getOriginalRid(Context context, long messageId) {
        return getSourceId(context, messageId);
    }

    public static long getOriginalMessage(Context context, long messageId) {
        return getSourceId(context, messageId);
    }

    public static boolean hasSmartAttachment(Context context, long messageId) {
        return metaInt(context, messageId, "smart_attachment", 0) != 0;
    }

    /**
     * The inline data of a prepared message (inline_meta_data and mimeType); null when it has none.
     */
    public static ContentValues getSmartAttachmentValues(Context context, long messageId) {
        // Returns null when there is no inline data, even if mimeType is set. Otherwise it returns
        // both columns, and mimeType may be null.
        ContentValues meta = queryMessageMeta(context, messageId);
        if (meta == null || meta.getAsString("inline_meta_data") == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put("inline_meta_data", meta.getAsString("inline_meta_data"));
        values.put("mimeType", meta.getAsString("mimeType"));
        return values;
    }

    public static int getAutoSaveStatus(Context context, long messageId) {
        return metaInt(context, messageId, "auto_save_status", 0);
    }

    public static int getSaveFlag(Context context, long messageId) {
        return metaInt(context, messageId, "save_flag", 0);
    }

    public static boolean needsReadReceipt(Context context, long messageId) {
        return metaInt(context, messageId, "read_receipt", 0) != 0;
    }

    /** 0 plain text; any other value is the S/MIME body mode (sign, encrypt or both). */
    public static int getBodyMode(Context context, long messageId) {
        return metaInt(context, messageId, "smime_type", 0);
    }

    public static int getStoredSmimeType(Context context, long messageId) {
        return getBodyMode(context, messageId);
    }

    public static int getSmimeFlags(Context context, long messageId) {
        // Read from the messages row, not from the meta row; storeFromIntent writes the recipient
        // certificate count here.
        ContentValues values = queryMessageValues(context.getContentResolver(), new String[] { "smime_flags" }, messageId);
        if (values == null || values.getAsInteger("smime_flags") == null) {
            return 0;
        }
        return values.getAsInteger("smime_flags").intValue();
    }

    /**
     * A meeting request that asks for a response can be answered with a mail.
     */
    public static boolean hasSendableResponse(Context context, long messageId) {
        // Only message_type 6, which getMessageType gives for a meeting request, qualifies. The
        // meeting_requests row must then have a non-zero response_requested; a missing meeting row
        // gives false.
        ContentValues values = queryMessageValues(context.getContentResolver(), new String[] { "message_type" }, messageId);
        if (values == null || values.getAsInteger("message_type") == null
                || values.getAsInteger("message_type").intValue() != 6) {
            return false;
        }
        Cursor c = context.getContentResolver().query(
                Uri.parse("content://com.rentebex.motorola.mail.providers.email/meeting_requests"),
                new String[] { "response_requested" }, "message_id=" + messageId, null, null);
        ContentValues meeting = firstRow(c);
        return meeting != null && meeting.getAsInteger("response_requested") != null
                && meeting.getAsInteger("response_requested").intValue() != 0;
    }

    public static ContentValues[] getAttachments(Context context, long messageId) {
        return queryAttachments(context, messageId);
    }

    /**
     * The message's attachment rows; null when it has none.
     */
    public static ContentValues[] queryAttachments(Context context, long messageId) {
        // Columns are read by position, so the projection order and the indexes in the cv.put
        // calls below must stay in step.
        Cursor c = context.getContentResolver().query(AttachmentUtils.CONTENT_URI,
                new String[] { "_display_name", "mime_type", "_size", "_data", "content_id", "is_inline" },
                "message_id=" + messageId, null, null);
        if (c == null) {
            return null;
        }
        try {
            // An empty result gives null rather than an empty array.
            if (c.getCount() == 0) {
                return null;
            }
            ContentValues[] result = new ContentValues[c.getCount()];
            int i = 0;
            // The array was sized from getCount, so i stays within its length.
            while (c.moveToNext()) {
                ContentValues cv = new ContentValues();
                cv.put("_display_name", c.getString(0));
                cv.put("mime_type", c.getString(1));
                cv.put("_size", Long.valueOf(c.getLong(2)));
                cv.put("_data", c.getString(3));
                cv.put("content_id", c.getString(4));
                cv.put("is_inline", Integer.valueOf(c.getInt(5)));
                result[i++] = cv;
            }
            return result;
        } finally {
            c.close();
        }
    }

    /**
     * Puts an outgoing message in the given folder (the Outbox) with its local state: the given
     * row moves there (a new row when messageId is not positive), as the send and the outbox
     * queue go on with that row. Returns the row id.
     */
    public static long saveToOutbox(Context context, String folderId, long messageId, int sendType,
            long accountId, String to, String cc, String bcc, String subject, String body,
            ContentValues[] attachments, boolean smartAttachment, int importance, long sourceFolderId,
            String inlineMetaData, String mimeType, int autoSaveStatus, int saveFlag) {
        // The source id, read-receipt flag and S/MIME body mode are not parameters. They are
        // carried over from the row's current meta, so they are read here before the update
        // replaces that meta. Without a meta row they default to -1, 0 and 0.
        ContentValues message = messageValues(folderId, to, cc, bcc, subject, body, importance);
        ContentValues meta = new ContentValues();
        meta.put("send_type", Integer.valueOf(sendType));
        meta.put("account_id", Long.valueOf(accountId));
        meta.put("source_id", Long.valueOf(getSourceId(context, messageId)));
        meta.put("source_folder_id", Long.valueOf(sourceFolderId));
        meta.put("smart_attachment", Integer.valueOf(smartAttachment ? 1 : 0));
        meta.put("inline_meta_data", inlineMetaData);
        meta.put("mimeType", mimeType);
        meta.put("auto_save_status", Integer.valueOf(autoSaveStatus));
        meta.put("save_flag", Integer.valueOf(saveFlag));
        meta.put("read_receipt", Integer.valueOf(needsReadReceipt(context, messageId) ? 1 : 0));
        meta.put("smime_type", Integer.valueOf(getBodyMode(context, messageId)));
        // A positive id updates that row in place. Zero or a negative id inserts a new row, and
        // its id from insertMessage is returned.
        if (messageId > 0) {
            // The database receives copies of the attachment values, not the caller's objects.
            database(context).updateMessage(messageId, message, meta, copy(attachments));
            return messageId;
        }
        return database(context).insertMessage(message, meta, copy(attachments));
    }

    /**
     * Common columns of every stored outgoing or draft message: body_type 1, marked read, received
     * time set to now, and flags and delete_sync_on_server cleared.
     */
    private static ContentValues messageValues(String folderId, String to, String cc, String bcc,
            String subject, String body, int importance) {
        ContentValues message = new ContentValues();
        message.put("folder_id", folderId);
        message.put("to_message", to);
        message.put("cc", cc);
        message.put("bcc", bcc);
        message.put("subject", subject);
        message.put("body", body);
        message.put("body_type", Integer.valueOf(1));
        message.put("importance", Integer.valueOf(importance));
        message.put("read", Integer.valueOf(1));
        message.put("date_received", Long.valueOf(System.currentTimeMillis()));
        message.put("flags", Integer.valueOf(0));
        message.put("delete_sync_on_server", Integer.valueOf(0));
        return message;
    }

    private static ContentValues[] copy(ContentValues[] attachments) {
        // A null array stays null; otherwise each entry is copied into a new ContentValues.
        if (attachments == null) {
            return null;
        }
        ContentValues[] result = new ContentValues[attachments.length];
        for (int i = 0; i < attachments.length; i++) {
            result[i] = new ContentValues(attachments[i]);
        }
        return result;
    }

    private static ContentValues metaFromIntent(Context context, Intent intent) {
        ContentValues meta = new ContentValues();
        // The SendingType extra wins when present. Without it the action suffix decides:
        // SAVE_FORWARD_MAIL gives 1, SAVE_REPLY_MAIL gives 2, and anything else gives 0. An
        // InlineMetaData extra then overrides both with 3, so a reply action that carries
        // InlineMetaData is stored as 3.
        int sendType = intent.getIntExtra("SendingType", -1);
        if (sendType < 0) {
            String action = intent.getAction();
            sendType = action != null && action.endsWith("SAVE_FORWARD_MAIL") ? 1
                    : action != null && action.endsWith("SAVE_REPLY_MAIL") ? 2 : 0;
        }
        if (intent.getStringExtra("InlineMetaData") != null) {
            sendType = 3;
        }
        meta.put("send_type", Integer.valueOf(sendType));
        // A missing OriginalItemRid extra stores -1, the same value getSourceId returns for new
        // mail.
        meta.put("source_id", Long.valueOf(intent.getLongExtra("OriginalItemRid", -1)));
        meta.put("smart_attachment", Integer.valueOf(intent.getStringExtra("InlineMetaData") != null ? 1 : 0));
        meta.put("inline_meta_data", intent.getStringExtra("InlineMetaData"));
        meta.put("mimeType", intent.getStringExtra("MimeType"));
        meta.put("read_receipt", Integer.valueOf(intent.getBooleanExtra("ReadReceipt", false) ? 1 : 0));
        meta.put("smime_type", Integer.valueOf(intent.getIntExtra("SMimeType", 0)));
        // The account id comes from the active account, not from the intent.
        meta.put("account_id", Long.valueOf(
                com.rentebex.motorola.mail.provider.Accounts.getActiveAccountId(context.getContentResolver())));
        return meta;
    }

    private static ContentValues[] attachmentsFromIntent(Intent intent) {
        Parcelable[] parcels = intent.getParcelableArrayExtra("Attachments");
        if (parcels == null) {
            return null;
        }
        ContentValues[] attachments = new ContentValues[parcels.length];
        for (int i = 0; i < parcels.length; i++) {
            // Each parcel must be a ContentValues; any other Parcelable makes this cast throw
            // ClassCastException.
            attachments[i] = (ContentValues) parcels[i];
        }
        return attachments;
    }

    private static long storeFromIntent(Context context, Intent intent, long messageId, String folderId) {
        // Shared by the Outbox and Drafts paths, which differ only in the target folder. Unlike
        // saveToOutbox, every meta value comes from the intent and the attachment array is passed
        // on uncopied. Importance defaults to 1 when the extra is missing.
        ContentValues message = messageValues(folderId,
                intent.getStringExtra("To"), intent.getStringExtra("Cc"), intent.getStringExtra("Bcc"),
                intent.getStringExtra("Subject"), intent.getStringExtra("Body"),
                intent.getIntExtra("Importance", 1));
        // An S/MIME send reads its recipient certificate count from smime_flags.
        message.put("smime_flags", Integer.valueOf(intent.getIntExtra("RecipientCertsCount", 0)));
        ContentValues meta = metaFromIntent(context, intent);
        ContentValues[] attachments = attachmentsFromIntent(intent);
        MailSyncDatabase db = database(context);
        if (messageId > 0) {
            db.updateMessage(messageId, message, meta, attachments);
            return messageId;
        }
        return db.insertMessage(message, meta, attachments);
    }

    /**
     * Stores the message described by the intent's extras in the Outbox (a new row, or the given
     * row when messageId is positive) and returns its row id.
     */
    public static long insertMessageFromIntent(Context context, Intent intent, long messageId) {
        // With a positive messageId that row's folder_id is rewritten as well, so the row moves to
        // the Outbox and keeps its id.
        return storeFromIntent(context, intent, messageId,
                ContentHelper.getOrCreateOutboxFolderId(context.getContentResolver()));
    }

    /**
     * Stores the composed message in the Drafts folder and returns its row id.
     */
    public static long queueSave(Context context, Intent intent, long messageId) {
        // Stores the same way as insertMessageFromIntent but into the Drafts folder. Saving an
        // existing draft again updates its row instead of adding a new one.
        return storeFromIntent(context, intent, messageId,
                ContentHelper.getOrCreateDraftFolderId(context.getContentResolver()));
    }
}
