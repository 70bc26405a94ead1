/*
 * Cancel listener that makes the same two calls as ProgressCancelClickListener, so Back and the
 * Cancel button leave the progress in the same canceling state.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.content.DialogInterface;

/**
 * Back on the out-of-office progress: the same as its Cancel button.
 */
class ProgressCancelListener implements DialogInterface.OnCancelListener {
    final OutOfOfficeActivity activity;

    ProgressCancelListener(OutOfOfficeActivity activity) {
        this.activity = activity;
    }

    public void onCancel(DialogInterface dialog) {
        activity.hideProgress();
        activity.showCancelProgress();
    }
}
