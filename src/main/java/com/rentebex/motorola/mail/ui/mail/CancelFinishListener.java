/*
 * Closes the mail detail activity whenever the dialog it is set on is cancelled.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.content.DialogInterface;

class CancelFinishListener implements DialogInterface.OnCancelListener {
    final MailDetailViewActivity activity;
    CancelFinishListener (MailDetailViewActivity act) {
        activity = act;
    }
    public void onCancel (DialogInterface dialog) {
        activity.finish();
    }
}
