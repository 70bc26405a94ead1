/*
 * Closes the no-network notice of the meeting buttons on OK and does nothing else.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.content.DialogInterface;

/**
 * OK on the "no network" notice of the meeting buttons.
 */
class AcceptDialogOkListener implements DialogInterface.OnClickListener {
    final MeetingButtonsController controller;

    AcceptDialogOkListener(MeetingButtonsController controller) {
        this.controller = controller;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
