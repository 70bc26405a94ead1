/*
 * Replaces the request progress with the canceling progress. The request keeps running, and
 * OofStatusReceiver finishes the screen when its reply arrives with the activity's canceling flag
 * set.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.content.DialogInterface;

/**
 * The Cancel button of the out-of-office progress: shows "canceling"; the screen closes when the
 * running request reports back.
 */
class ProgressCancelClickListener implements DialogInterface.OnClickListener {
    final OutOfOfficeActivity activity;

    ProgressCancelClickListener(OutOfOfficeActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.hideProgress();
        activity.showCancelProgress();
    }
}
