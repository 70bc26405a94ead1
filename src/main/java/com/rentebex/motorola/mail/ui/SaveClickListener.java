/*
 * Forwards the Save click to EditAccountActivity.saveAccount, the same method SslContinueListener
 * calls to retry after a certificate warning.
 */
package com.rentebex.motorola.mail.ui;

import android.view.View;

/**
 * Verifies the changed account with the server and saves it.
 */
class SaveClickListener implements View.OnClickListener {
    final EditAccountActivity activity;

    SaveClickListener(EditAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveAccount();
    }
}
