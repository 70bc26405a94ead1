/*
 * Shows the progress dialog with the removing message when one exists, then starts the removal by
 * binding the sync service.
 */
package com.rentebex.motorola.mail.ui;

import android.view.View;

import com.rentebex.motorola.mail.R;

/**
 * Removes the account: binds the sync service, which removes it on a worker thread
 * (AccountServiceConnection, FinishMessageTask) and reports message 102.
 */
class RemoveClickListener implements View.OnClickListener {
    final EditAccountActivity activity;

    RemoveClickListener(EditAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Without a progress dialog the removal still goes ahead, only with nothing shown.
        if (activity.progressDialog != null) {
            activity.progressDialog.setMessage(activity.getString(R.string.removing_account));
            activity.progressDialog.show();
        }
        activity.bindSyncService();
    }
}
