/*
 * Stores the tapped item index on the dialog, where DismissClickListener later confirms it unless
 * it is -1.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.content.DialogInterface;

class SelectionClickListener implements DialogInterface.OnClickListener {
    final ConfirmDialog owner;

    SelectionClickListener(ConfirmDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.selection = which;
    }
}
