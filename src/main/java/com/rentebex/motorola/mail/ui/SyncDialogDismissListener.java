/*
 * Button handler for the package-update dialog that only clears the sync activity's reference to
 * it.
 */
package com.rentebex.motorola.mail.ui;

import android.content.DialogInterface;

class SyncDialogDismissListener implements DialogInterface.OnClickListener {

    final SyncActivity activity;

    SyncDialogDismissListener(SyncActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.packageUpdateDialog = null;
    }

}
