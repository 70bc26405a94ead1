/*
 * Finishes the Welcome activity when the licence dialog is cancelled, for example with the Back
 * key, so setup never goes on without acceptance.
 */
package com.rentebex.motorola.mail.ui;

import android.content.DialogInterface;

/**
 * Backing out of the licence agreement closes the app, as declining does.
 */
class LicenseCancelListener implements DialogInterface.OnCancelListener {
    final Welcome welcome;

    LicenseCancelListener(Welcome welcome) {
        this.welcome = welcome;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        welcome.finish();
    }
}
