/*
 * Static helpers that write a follow-up flag state for the message under a cursor. Each public
 * entry point passes one status to update. update writes flag_status and sync_dirty on the message
 * row, replaces that message's flags row with a fresh one and then broadcasts a widget update.
 * Callers must pass a cursor positioned on a row, and the class keeps no state between calls.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import com.rentebex.motorola.mail.engine.FlagsContract;
import com.rentebex.motorola.mail.provider.MessagesContract;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Follow-up flag of a message: 2 flagged, 1 complete, 0 none (the values of flag_status). The
 * row is marked dirty, and its flags row set, so that the next sync sends the change to the server.
 */
public final class MessageFlags {

    private MessageFlags() {
    }

    public static void setFlag(Activity activity, Cursor message) {
        update(activity, message, 2);
    }

    public static void completeFlag(Activity activity, Cursor message) {
        update(activity, message, 1);
    }

    public static void clearFlag(Activity activity, Cursor message) {
        update(activity, message, 0);
    }

    private static void update(Activity activity, Cursor message, int status) {
        // A null cursor or one positioned off its rows has no current _id, so nothing is written
        // and no broadcast is sent.
        if (message == null || message.isBeforeFirst() || message.isAfterLast()) {
            return;
        }
        long id = message.getLong(message.getColumnIndexOrThrow("_id"));
        ContentValues values = new ContentValues();
        values.put("flag_status", Integer.valueOf(status));
        values.put("sync_dirty", Integer.valueOf(1));
        activity.getContentResolver().update(MessagesContract.MESSAGES_URI, values, "_id=" + id, null);
        // the flags row is what the sync sends to the server
        ContentValues flag = new ContentValues();
        flag.put("message_id", Long.valueOf(id));
        flag.put("status", Integer.valueOf(status));
        flag.put("flag_type", "for Follow up");
        // Only the complete state gets completion times. Both fields get the current instant in
        // UTC with milliseconds and a literal Z suffix.
        if (status == 1) {
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            flag.put("complete_time", utc.format(new Date()));
            flag.put("date_completed", utc.format(new Date()));
        }
        // Deleting before inserting means this path leaves one flags row for the message, so
        // repeated changes never stack rows. The delete also works when the message had no flags
        // row.
        activity.getContentResolver().delete(FlagsContract.FLAGS_URI, "message_id=" + id, null);
        activity.getContentResolver().insert(FlagsContract.FLAGS_URI, flag);
        // The broadcast goes out after both provider writes, so anything refreshing on it reads
        // the new state.
        Intent intent = new Intent("com.rentebex.motorola.mail.intent.action.APPWIDGET_UPDATE");
        activity.sendBroadcast(intent);
    }
}
