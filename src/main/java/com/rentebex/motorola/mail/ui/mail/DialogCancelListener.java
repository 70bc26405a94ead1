/*
 * Dialog button listener that cancels its dialog, so any cancel listener set on that dialog also
 * runs.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
    final MailDetailViewActivity activity;
    DialogCancelListener (MailDetailViewActivity act) {
        activity = act;
    }
    @Override public void onClick (DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
