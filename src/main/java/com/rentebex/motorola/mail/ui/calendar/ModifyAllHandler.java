/*
 * Saves a whole recurring series from the edit screen when a handler message arrives. It builds
 * the event values, sets the rule and a duration derived from the start and end, writes the row,
 * announces a queued command, re-invites attendees if they had been invited, and closes the
 * screen. putDuration and broadcastCommandQueued are shared with ModifyOnceHandler and other
 * callers in this package.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.rentebex.motorola.mail.provider.EasCalendarsContract;

/**
 * "Modify all" confirmed: the whole series is saved with the new times and rule, the attendees
 * are invited again, and the screen closes.
 */
class ModifyAllHandler extends Handler {
    final EditEvent editEvent;

    ModifyAllHandler(EditEvent editEvent) {
        this.editEvent = editEvent;
    }

    @Override
    public void handleMessage(Message msg) {
        ContentResolver cr = editEvent.getContentResolver();
        ContentValues values = editEvent.buildEventValues();
        // The values are passed to prepareEventValues before the rule and duration are set, so
        // those two fields are set last.
        EasCalendarsContract.prepareEventValues(values);
        values.put("rrule", editEvent.rruleString);
        putDuration(values);
        // The invitation state is read before the update is written.
        boolean invited = editEvent.invitationHelper.wasInvited(editEvent, cr, editEvent.eventId);
        cr.update(editEvent.eventUri, values, null, null);
        // Sent after the update so the broadcast follows the change it announces.
        broadcastCommandQueued(editEvent);
        if (invited) {
            EventComposer.sendInvitation(editEvent, editEvent.eventId, null, "REQUEST");
        }
        editEvent.finish();
    }

    /** Whole days for all-day events, seconds otherwise. */
    static void putDuration(ContentValues values) {
        long length = values.getAsLong("end_time_millis").longValue() - values.getAsLong("start_time_millis").longValue();
        if (values.getAsInteger("allday").intValue() == 1) {
            values.put("duration", "P" + ((length + 86400000L - 1) / 86400000L) + "D");
        } else {
            values.put("duration", "P" + length / 1000 + "S");
        }
    }

    /**
     * The broadcast carries only FolderKind 4, with no event id.
     */
    static void broadcastCommandQueued(EditEvent editEvent) {
        Intent intent = new Intent("com.rentebex.motorola.mail.intent.action.COMMAND_QUEUED");
        intent.putExtra("FolderKind", 4);
        editEvent.sendBroadcast(intent);
    }
}
