/*
 * Item-click handler for the flag dialog: it maps the chosen label back to a flag operation on the
 * current message, then requeries the list and refreshes the status.
 */
package com.rentebex.motorola.mail.ui.mail.actions;

import android.content.DialogInterface;
import android.database.Cursor;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.ui.mail.MessageFlags;

class FlagChoiceListener implements DialogInterface.OnClickListener {
    final MessageActionHandler owner;
    final MailItemProvider source;
    final MailListController callbacks;

    FlagChoiceListener(MessageActionHandler m, MailItemProvider s, MailListController c) {
        owner = m;
        source = s;
        callbacks = c;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The choice is matched by its display text, not by its position, because showDialog
        // builds flagChoices with different labels for each flag status; for status 1 the list is
        // set, clear, so which=1 resolves to clearFlag.
        Cursor msg = source.getCursor();
        if ( owner.flagChoices[which].compareTo(owner.activity.getString(R.string.flag_set)) == 0 ) {
            MessageFlags.setFlag(owner.activity, msg);
        } else if ( owner.flagChoices[which].compareTo(owner.activity.getString(R.string.flag_complete)) == 0 ) {
            MessageFlags.completeFlag( owner.activity, msg);
        } else if ( owner.flagChoices[which].compareTo(owner.activity.getString(R.string.flag_clear)) == 0 ) {
            MessageFlags.clearFlag(owner.activity, msg);
        }
        // The requery and the status update run even when no label matched.
        callbacks.requery();
        callbacks.updateStatus();
    }
}
