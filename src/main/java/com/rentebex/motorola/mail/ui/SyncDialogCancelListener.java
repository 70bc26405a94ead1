/*
 * On cancellation of the dialog, clears the sync activity's package-update dialog reference;
 * dismissal is left to the dialog itself.
 */
package com.rentebex.motorola.mail.ui;

import android.content.DialogInterface;

class SyncDialogCancelListener implements DialogInterface.OnCancelListener {

    final SyncActivity activity;

    SyncDialogCancelListener(SyncActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.packageUpdateDialog = null;
    }
    
}
