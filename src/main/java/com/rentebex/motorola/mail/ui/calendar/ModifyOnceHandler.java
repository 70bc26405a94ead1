/*
 * Turns a recurring event into a single event when a handler message arrives. It clears the rule
 * and duration, zeroes the exception count, deletes the stored exceptions, writes the row,
 * broadcasts the queued command and re-invites attendees if they had been invited, then closes the
 * screen.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Handler;
import android.os.Message;

import com.rentebex.motorola.mail.provider.EasCalendarExceptions;
import com.rentebex.motorola.mail.provider.EasCalendarsContract;

/**
 * "Does not repeat" confirmed for a series: the event is saved as a single event, its
 * exceptions are removed, the attendees are invited again, and the screen closes.
 */
class ModifyOnceHandler extends Handler {
    final EditEvent editEvent;

    ModifyOnceHandler(EditEvent editEvent) {
        this.editEvent = editEvent;
    }

    @Override
    public void handleMessage(Message msg) {
        ContentResolver cr = editEvent.getContentResolver();
        ContentValues values = editEvent.buildEventValues();
        EasCalendarsContract.prepareEventValues(values);
        // Nulling the rule and duration and setting exceptions_count to 0 keeps the row consistent
        // with the exception rows deleted below.
        values.putNull("rrule");
        values.putNull("duration");
        values.put("exceptions_count", Integer.valueOf(0));
        // Read before the delete and update so it reflects the event as it was stored.
        boolean invited = editEvent.invitationHelper.wasInvited(editEvent, cr, editEvent.eventId);
        // The selection is built by concatenating the numeric event id.
        cr.delete(EasCalendarExceptions.exceptions, "event_id = " + editEvent.eventId, null);
        cr.update(editEvent.eventUri, values, null, null);
        ModifyAllHandler.broadcastCommandQueued(editEvent);
        if (invited) {
            EventComposer.sendInvitation(editEvent, editEvent.eventId, null, "REQUEST");
        }
        editEvent.finish();
    }
}
