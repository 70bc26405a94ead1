/*
 * Receives the result of the removal thread on the dialog's own thread and closes the dialog once
 * the account is gone.
 */
package com.rentebex.motorola.mail.mdm;

import android.os.Handler;
import android.os.Message;

/**
 * Results for MdmPopupDialog: what 102 = account removed.
 */
class PopupHandler extends Handler {
    final MdmPopupDialog dialog;

    /**
     * Handler's no-argument constructor ties it to the Looper of the thread that creates it, so
     * messages posted from the worker thread are handled there.
     */
    PopupHandler(MdmPopupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other what value is ignored.
        switch (msg.what) {
            case 102:
                if (dialog.progressDialog != null && dialog.progressDialog.isShowing()) {
                    dialog.progressDialog.dismiss();
                }
                // The service is unbound before finish, so the dialog does not leave the
                // connection open.
                dialog.unbindSyncService();
                dialog.resetServerVersionCheck();
                dialog.finish();
                break;
        }
    }
}
