/*
 * When the dialog button is clicked, reads the event id at the cursor's current row, sends a
 * CANCEL response for it, then deletes that id under the calendars URI.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.content.ContentUris;
import android.content.DialogInterface;
import android.net.Uri;

import com.rentebex.motorola.mail.provider.EasCalendarsContract;

class DeleteClickListener implements DialogInterface.OnClickListener {
    final ConfirmDialog owner;

    DeleteClickListener(ConfirmDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With no cursor, the click does nothing and the activity stays open.
        if (owner.cursor != null) {
            try {
                long eventId = owner.cursor.getLong(owner.idColumn);

                // Send the cancellation and delete the event
                EventComposer.sendResponse(owner.activity, eventId, null,
                        "CANCEL");
                Uri uri = ContentUris.withAppendedId(
                        EasCalendarsContract.calendarsUri, eventId);
                owner.resolver.delete(uri, null, null);

                // close the activity if requested
                if (owner.finishWhenDone) {
                    owner.activity.finish();
                }
            } catch (Exception e) {
                if (owner.finishWhenDone) {
                    owner.activity.finish();
                }
            }
        }
    }
}
