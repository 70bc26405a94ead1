/*
 * Click handler for a dialog's negative button: it cancels the dialog, which also runs any cancel
 * listener set on that dialog.
 */
package com.rentebex.motorola.mail.ui.mail.actions;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final MessageActionHandler owner;

    CancelDialogListener(MessageActionHandler m) {
        owner = m;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
