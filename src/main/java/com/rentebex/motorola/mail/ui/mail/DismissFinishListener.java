/*
 * Finishes the out-of-office activity whenever the dialog it is attached to closes, whether by a
 * button, the back key or a dismiss call.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.content.DialogInterface;

/**
 * Closing the "no network" notice closes the out-of-office screen.
 */
class DismissFinishListener implements DialogInterface.OnDismissListener {
    final OutOfOfficeActivity activity;

    DismissFinishListener(OutOfOfficeActivity activity) {
        this.activity = activity;
    }

    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
