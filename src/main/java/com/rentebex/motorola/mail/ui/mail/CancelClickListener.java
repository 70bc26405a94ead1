/*
 * Finishes whichever activity it was built with, and only those two screens are accepted by the
 * constructors; nothing is written before finish, so any edits are dropped.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.app.Activity;
import android.view.View;

/**
 * The Cancel button of the out-of-office and signature screens: closes the screen unsaved.
 */
class CancelClickListener implements View.OnClickListener {
    final Activity activity;

    CancelClickListener(OutOfOfficeActivity activity) {
        this.activity = activity;
    }

    CancelClickListener(Signature activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.finish();
    }
}
