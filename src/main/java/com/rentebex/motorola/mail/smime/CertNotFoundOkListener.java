/*
 * Reacts to the dialog's button by closing the pending dialog of the runnable's activity and then
 * finishing that activity.
 */
package com.rentebex.motorola.mail.smime;

import android.content.DialogInterface;

/**
 * OK on the missing-certificate notice: closes it and the viewer, which cannot open the mail.
 */
class CertNotFoundOkListener implements DialogInterface.OnClickListener {
    /**
     * Read only for its activity field.
     */
    final CertNotFoundRunnable runnable;

    CertNotFoundOkListener(CertNotFoundRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        runnable.activity.dismissPendingDialog();
        runnable.activity.finish();
    }
}
