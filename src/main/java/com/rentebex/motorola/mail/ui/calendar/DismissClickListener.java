/*
 * On click, confirms the choice stored by SelectionClickListener. A selection of -1 means none was
 * picked, so nothing is confirmed.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final ConfirmDialog owner;

    DismissClickListener(ConfirmDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (owner.selection != -1) {
            owner.confirmSelection(owner.selection);
        }
    }
}
