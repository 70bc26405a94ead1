/*
 * Confirm-button handler for the single-message delete dialog: it deletes the row with the stored
 * id, then refreshes the list through the controller.
 */
package com.rentebex.motorola.mail.ui.mail.actions;

import android.content.DialogInterface;

import com.rentebex.motorola.mail.ui.mail.sync.MailHelper;

class DeleteItemListener implements DialogInterface.OnClickListener {
    final MessageActionHandler owner;
    final long itemId;
    final MailItemProvider source;
    final MailListController callbacks;

    DeleteItemListener(MessageActionHandler m, long i, MailItemProvider s, MailListController c) {
        owner = m;
        itemId = i;
        source = s;
        callbacks = c;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // An id of Long.MIN_VALUE skips the whole delete, including markDeleting.
        if (itemId != Long.MIN_VALUE) {
            source.markDeleting();
            String whereText = "_id="
                    + itemId;
            // requery runs only if the delete reports success, and notifyItemChanged runs only if
            // requery also returns true; for itemId 42 the where clause is _id=42.
            if (MailHelper.deleteMessages(owner.activity, whereText, null)
                    && callbacks.requery()) {
                callbacks.notifyItemChanged();
            }
        }
    }
}
