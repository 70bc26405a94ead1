/*
 * Confirm-button handler for the multi-select delete dialog: it turns the captured selection into
 * an id where clause, deletes those rows and then leaves selection mode.
 */
package com.rentebex.motorola.mail.ui.mail.actions;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.rentebex.motorola.mail.ui.ErrorMessages;
import com.rentebex.motorola.mail.ui.mail.sync.MailHelper;

import java.util.List;

class DeleteListConfirmListener implements DialogInterface.OnClickListener {
    final MessageActionHandler owner;
    final List items;

    DeleteListConfirmListener(MessageActionHandler m, List i) {
        owner = m;
        items = i;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String notdeletedlist = ErrorMessages.buildIdWhereClause(ErrorMessages.toIdArray(items));
        // An empty clause skips both the delete and the requery, but selection mode is still
        // exited afterwards.
        if (!TextUtils.isEmpty(notdeletedlist)) {
            if (MailHelper.deleteMessages(owner.activity, notdeletedlist, null)) {
                owner.callbacks.requery();
            }
        }
        owner.callbacks.exitSelectionMode();
    }
}
