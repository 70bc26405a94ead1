/*
 * Cancel listener that finishes the owning activity, so cancelling the dialog by the Back key or
 * by cancel() closes the screen.
 */
package com.rentebex.motorola.mail.ui.mail.actions;

import android.content.DialogInterface;

class FinishOnCancelListener implements DialogInterface.OnCancelListener {
    final MessageActionHandler owner;

    FinishOnCancelListener(MessageActionHandler m) {
        owner = m;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        owner.activity.finish();
    }
}
