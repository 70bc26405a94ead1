/*
 * On confirmation, replaces any open progress dialog with a non-cancelable resyncing one and
 * starts the full-resync service action.
 */
package com.rentebex.motorola.mail.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.rentebex.motorola.mail.R;

class FullResyncClickListener implements DialogInterface.OnClickListener {

    final SyncActivity activity;

    FullResyncClickListener(SyncActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int arg1) {
        // Dismissing first keeps a second progress dialog from stacking over one already shown.
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
        activity.progressDialog = new ProgressDialog(activity); 
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.setMessage(activity.getString(R.string.resyncing));
        activity.progressDialog.show();
        // setPackage limits the intent to components in this app's own package.
        activity.startService(new Intent("com.rentebex.motorola.mail.intent.action.FULL_RESYNC").setPackage(activity.getPackageName()));
    }
}
