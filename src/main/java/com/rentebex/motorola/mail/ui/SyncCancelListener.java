/*
 * When the dialog is cancelled, clears the sync activity's intent and drops its reference to the
 * error dialog.
 */
package com.rentebex.motorola.mail.ui;

import android.content.DialogInterface;

class SyncCancelListener implements DialogInterface.OnCancelListener {
    
    final SyncActivity activity;
    
    SyncCancelListener(SyncActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
        activity.setIntent(null);
        activity.errorDialog = null;
    }
}
