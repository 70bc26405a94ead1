/*
 * Uses the controller's eventId as the message_id to look up the meeting's global object id in the
 * meeting request table. It then deletes the calendar rows whose uid equals that id. Once past the
 * zero check, the buttons are hidden whether or not anything was deleted.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.content.ContentResolver;
import android.database.Cursor;
import android.view.View;

import com.rentebex.motorola.mail.engine.MeetingRequestColumns;
import com.rentebex.motorola.mail.provider.EasCalendarsContract;

/**
 * "Remove from calendar" of a cancelled meeting: deletes the calendar event of the meeting (the
 * event with the meeting's global object id) and hides the button.
 */
class DeleteCalendarClickListener implements View.OnClickListener {
    final MeetingButtonsController controller;

    DeleteCalendarClickListener(MeetingButtonsController controller) {
        this.controller = controller;
    }

    public void onClick(View v) {
        // With eventId 0 the click does nothing at all, and the buttons stay visible.
        if (controller.eventId == 0) {
            return;
        }
        ContentResolver cr = controller.activity.getContentResolver();
        // The long id is concatenated into the selection, while the uid in the delete below is
        // passed as a bound argument.
        Cursor c = cr.query(MeetingRequestColumns.CONTENT_URI, new String[] { "global_obj_id" },
                "message_id=" + controller.eventId, null, null);
        if (c != null) {
            try {
                // Only the first matching row is used, and a null global id deletes nothing.
                if (c.moveToFirst() && c.getString(0) != null) {
                    cr.delete(EasCalendarsContract.calendarsUri, "uid=?", new String[] { c.getString(0) });
                }
            } finally {
                c.close();
            }
        }
        controller.hideButtons();
    }
}
