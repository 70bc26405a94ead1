/*
 * Runs on the thread whose looper it was created on and turns result messages into calls on
 * EditAccountActivity.
 */
package com.rentebex.motorola.mail.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Results for EditAccountActivity: what 0 = verified (obj = the properties), 3 = account
 * saved, 102 = account removed, -1 = failed (arg1 = the code).
 */
class ProgressHandler extends Handler {
    final EditAccountActivity activity;

    ProgressHandler(EditAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.onVerifyResult(msg);
                break;
            case 3:
                activity.finishWithOk();
                break;
            case 102:
                // After a removal the sync service is unbound, and the stored preferences and
                // installed certificates are cleared before the activity finishes.
                activity.unbindSyncService();
                activity.resetPreferences();
                activity.clearInstalledCertificates();
                activity.finishWithOk();
                break;
            default:
                // Failures and every other code go to onVerifyMessage.
                activity.onVerifyMessage(msg);
                break;
        }
    }
}
