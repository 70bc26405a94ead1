/*
 * Fills the edit-event form from the first row of a mail query. Title, description and attendees
 * are each set only when the cursor has data for them. Results that arrive after the screen began
 * closing are dropped.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.text.TextUtils;

/**
 * An event made from a mail: its subject becomes the title, its body the description, and its
 * sender and recipients the attendees.
 */
class MailQueryHandler extends AsyncQueryHandler {
    final EditEvent editEvent;

    MailQueryHandler(EditEvent editEvent, ContentResolver cr) {
        super(cr);
        this.editEvent = editEvent;
    }

    /** Columns: 4 to, 5 from, 6 cc, 8 subject, 12 body. */
    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        // A failed or cancelled query delivers no cursor, and the form is left unchanged.
        if (cursor == null) {
            return;
        }
        try {
            // An empty result or a closing screen returns early; the finally block still closes
            // the cursor.
            if (!cursor.moveToFirst() || editEvent.isFinishing()) {
                return;
            }
            String subject = cursor.getString(8);
            if (!TextUtils.isEmpty(subject)) {
                editEvent.titleEdit.setText(subject);
                // Puts the caret after the copied subject so further typing appends to it.
                editEvent.titleEdit.setSelection(subject.length());
            }
            String body = cursor.getString(12);
            if (!TextUtils.isEmpty(body)) {
                editEvent.descriptionView.setText(body);
            }
            // Sender is added first, then To, then Cc, which sets the attendee order.
            editEvent.invitationHelper.addAddresses(cursor.getString(5));
            editEvent.invitationHelper.addAddresses(cursor.getString(4));
            editEvent.invitationHelper.addAddresses(cursor.getString(6));
        } finally {
            cursor.close();
        }
    }
}
