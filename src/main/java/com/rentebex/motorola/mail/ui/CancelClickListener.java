/*
 * Click handler that only finishes EditAccountActivity and skips any save step, so nothing entered
 * on the screen is written.
 */
package com.rentebex.motorola.mail.ui;

import android.view.View;

/**
 * Leaves the account screen without saving.
 */
class CancelClickListener implements View.OnClickListener {
    final EditAccountActivity activity;

    CancelClickListener(EditAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
