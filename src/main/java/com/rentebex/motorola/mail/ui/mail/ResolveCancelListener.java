/*
 * Clears resolving first, so SearchReceiver ignores any later done or failed resolve broadcast. It
 * then cancels the sync controller if there is one and reports the failure.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.content.DialogInterface;

/**
 * Back while the recipients' certificates are checked: stops the check.
 */
class ResolveCancelListener implements DialogInterface.OnCancelListener {
    final Composer composer;

    ResolveCancelListener(Composer composer) {
        this.composer = composer;
    }

    public void onCancel(DialogInterface dialog) {
        composer.resolving = false;
        if (composer.syncController != null) {
            composer.syncController.cancel();
        }
        composer.onResolveFailed();
    }
}
