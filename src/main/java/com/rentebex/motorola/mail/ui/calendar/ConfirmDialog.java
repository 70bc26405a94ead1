/*
 * Builds and shows the delete confirmation for an event, then carries out the choice. delete()
 * stores the cursor, id column and occurrence start, and picks the dialog form from the recurrence
 * rule. The button listeners are given this object to call back into. confirmSelection either
 * hands the whole-series case to DeleteClickListener, or records the single occurrence as a
 * deleted exception, flags the event row and mails a cancellation.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.Time;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.provider.EasCalendarExceptions;
import com.rentebex.motorola.mail.provider.EasCalendarsContract;

/**
 * Confirms deleting the event at the cursor row. A single event is deleted after OK; for a series
 * the user picks this occurrence (0, stored as a deleted exception) or all events (1).
 */
class ConfirmDialog {
    final Activity activity;
    final ContentResolver resolver;
    final boolean finishWhenDone;
    /**
     * Kept from delete() until the user answers; the event id is read from its current row only in
     * confirmSelection, so the cursor must stay open and on that row while the dialog is up.
     */
    Cursor cursor;
    int idColumn;
    /**
     * -1 until a series dialog is built; it is then set to 0 to match the first item, which is
     * pre-checked in the list.
     */
    int selection = -1;
    /**
     * Start of the occurrence shown, in milliseconds; becomes the exception's start time when only
     * this occurrence is deleted.
     */
    private long occurrenceBegin;

    ConfirmDialog(Activity activity, boolean finishWhenDone) {
        this.activity = activity;
        this.resolver = activity.getContentResolver();
        this.finishWhenDone = finishWhenDone;
    }

    /**
     * Asks about the event whose id is in idColumn of the cursor's current row; the rule and the
     * occurrence start decide which question.
     */
    void delete(Cursor cursor, int idColumn, String rrule, long begin) {
        this.cursor = cursor;
        this.idColumn = idColumn;
        this.occurrenceBegin = begin;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.delete_event_label)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setNegativeButton(android.R.string.cancel, null);
        // No recurrence rule means a single event: a plain message, with OK going straight to the
        // delete listener. Otherwise a two-item choice is shown, with this occurrence pre-checked.
        if (TextUtils.isEmpty(rrule)) {
            builder.setMessage(R.string.delete_this_event_title)
                    .setPositiveButton(android.R.string.ok, new DeleteClickListener(this));
        } else {
            selection = 0;
            builder.setSingleChoiceItems(new CharSequence[] {
                    activity.getText(R.string.delete_this_occurrence), activity.getText(R.string.delete_all_occurrences)
            }, 0, new SelectionClickListener(this))
                    .setPositiveButton(android.R.string.ok, new DismissClickListener(this));
        }
        builder.show();
    }

    /** 0 deletes the occurrence, 1 the whole series. */
    void confirmSelection(int which) {
        // Whole series: reuses the delete listener with no dialog, the same path OK takes for a
        // single event.
        if (which == 1) {
            new DeleteClickListener(this).onClick(null, which);
            return;
        }
        long eventId = cursor.getLong(idColumn);
        // The occurrence start is moved to UTC before formatting, so the exception start and the
        // recurrence id sent below are both UTC times in RFC 2445 form.
        Time t = new Time();
        t.set(occurrenceBegin);
        t.switchTimezone("UTC");
        ContentValues values = new ContentValues();
        values.put("event_id", Long.valueOf(eventId));
        values.put("exception_start_time", t.format2445());
        values.put("is_deleted", Integer.valueOf(1));
        EasCalendarsContract.putTimestamp(values);
        // The deleted occurrence is stored as an exception row of the event; the event row itself
        // is kept.
        resolver.insert(EasCalendarExceptions.exceptions, values);
        // The event row, at calendarsUri with the event id appended, is then flagged sync_dirty =
        // 1.
        ContentValues dirty = new ContentValues();
        dirty.put("sync_dirty", Integer.valueOf(1));
        Uri uri = ContentUris.withAppendedId(EasCalendarsContract.calendarsUri, eventId);
        resolver.update(uri, dirty, null, null);
        // Attendees get a CANCEL for just this occurrence, identified by the same UTC time string
        // as the exception.
        EventComposer.sendInvitation(activity, eventId, t.format2445(), "CANCEL");
        // EventInfoActivity passes true here, so its screen closes once the occurrence is handled.
        if (finishWhenDone) {
            activity.finish();
        }
    }
}
