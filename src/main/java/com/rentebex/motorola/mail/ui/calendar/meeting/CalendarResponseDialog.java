/*
 * Lets the user answer a meeting request mail and hands the answer on. respond stores the accept
 * and tentative flags and shows a three-item list. The chosen position becomes the mode of
 * sendResponse, which either starts the composer with the meeting's start and end times or builds
 * a MeetingResponse and sends it. The callback, when set, runs after either path as soon as the
 * intent is started, not when a composed reply is finally sent.
 */
package com.rentebex.motorola.mail.ui.calendar.meeting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.text.format.Time;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.engine.MeetingRequestColumns;
import com.rentebex.motorola.mail.provider.EasCalendarsContract;
import com.rentebex.motorola.mail.ui.mail.Composer;

/**
 * Answers the meeting request in mail eventId: the user chooses to send the response now, edit
 * it in the composer first, or not mail it; the server is told in every case and the callback
 * runs once the response is handed on.
 */
public class CalendarResponseDialog implements DialogInterface.OnClickListener {
    final Activity activity;
    final long eventId;
    private final String subject;
    private final Callback callback;
    /**
     * accept and tentative are kept between respond and the list click, because the click reports
     * only the chosen position.
     */
    private boolean accept;
    private boolean tentative;

    private CalendarResponseDialog(Activity activity, long eventId, String subject, Callback callback) {
        this.activity = activity;
        this.eventId = eventId;
        this.subject = subject;
        this.callback = callback;
    }

    public static CalendarResponseDialog create(Activity activity, long eventId, String subject, Callback callback) {
        return new CalendarResponseDialog(activity, eventId, subject, callback);
    }

    /** (true, false) accept, (true, true) tentative, (false, false) decline. */
    public void respond(boolean accept, boolean tentative) {
        this.accept = accept;
        this.tentative = tentative;
        new AlertDialog.Builder(activity).setTitle(R.string.meeting_title)
                .setItems(new CharSequence[] {
                        activity.getText(R.string.meeting_send_now), activity.getText(R.string.meeting_edit_response),
                        activity.getText(R.string.meeting_no_response)
                }, this).show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the list position: 0 send now, 1 edit, 2 no response, matching the modes of
        // sendResponse.
        sendResponse(accept, tentative, which);
    }

    /**
     * mode 0 (or -1) sends the response with a reply to the organizer, 1 opens the reply in the
     * composer, 2 answers the server without mail.
     */
    void sendResponse(boolean accept, boolean tentative, int mode) {
        if (mode == 1) {
            Intent intent = new Intent("com.rentebex.motorola.mail.intent.action.MEETING_REPLY");
            intent.setClass(activity, Composer.class);
            // Both item extras carry the same mail row id.
            intent.putExtra("item_rid", eventId);
            intent.putExtra("meeting_item_rid", eventId);
            intent.putExtra("accept", accept);
            intent.putExtra("tentatively", tentative);
            intent.putExtra("meeting_type", 0);
            // Either time is -1 when its column is null or the request row is missing.
            long[] times = queryTimes();
            intent.putExtra("meeting_start_time", times[0]);
            intent.putExtra("meeting_end_time", times[1]);
            activity.startActivity(intent);
        } else {
            MeetingResponse response = MeetingResponse.forItem(activity, eventId, subject);
            // -1 is passed as the delete type for a plain answer.
            response.setResponse(-1, accept, tentative);
            // Modes 0 and -1 fill in the recipient, subject and an empty body. Without a recipient
            // MeetingResponse.send mails nothing, so mode 2 only answers the server.
            if (mode != 2) {
                MeetingEventValues meeting = new MeetingEventValues(eventId);
                response.setTo(meeting.getAccountEmail(activity.getContentResolver()));
                // Prefix by answer: not accepted gives the declined prefix whatever tentative is,
                // otherwise tentative or accepted. For example, (true, true) with subject Review
                // gives the tentative prefix followed by Review.
                response.setSubject(activity.getString(!accept ? R.string.meeting_declined_prefix
                        : tentative ? R.string.meeting_tentative_prefix : R.string.meeting_accepted_prefix) + subject);
                response.setBody("");
            }
            response.send();
        }
        // Reached after whichever mode was taken, right after the composer is started or the
        // service request is made.
        if (callback != null) {
            callback.onDone();
        }
    }

    /** Declines the meeting of the event row at the cursor and removes the event. */
    void cancelMeeting(Cursor cursor) {
        // The row id comes from the _id column at the cursor's current position, so the caller
        // must have moved the cursor onto the event.
        long rowId = cursor.getLong(cursor.getColumnIndex("_id"));
        // Mode 0 declines with a reply mail. The row is then deleted at once; the delete does not
        // wait for the service, which startService runs asynchronously.
        sendResponse(false, false, 0);
        activity.getContentResolver().delete(ContentUris.withAppendedId(EasCalendarsContract.calendarsUri, rowId),
                null, null);
    }

    /** Start and end of the meeting in millis (-1 when unknown). */
    private long[] queryTimes() {
        long[] times = new long[] { -1, -1 };
        // The request row is found by message_id, which holds the mail row id kept in eventId.
        Cursor c = activity.getContentResolver().query(MeetingRequestColumns.CONTENT_URI,
                new String[] { "start_time", "end_time" }, "message_id=" + eventId, null, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    Time t = new Time();
                    for (int i = 0; i < 2; i++) {
                        if (c.getString(i) != null) {
                            // The columns hold RFC 3339 text; toMillis(true) ignores the DST flag
                            // while converting.
                            t.parse3339(c.getString(i));
                            times[i] = t.toMillis(true);
                        }
                    }
                }
            } finally {
                c.close();
            }
        }
        return times;
    }
}
