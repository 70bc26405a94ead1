/*
 * Runs on the UI thread for ClientCertificateDialog, and every message first hides the progress
 * indicator. Message 100 enables install, enables remove only when arg1 is 1, and shows
 * certDialog. Message 101 passes the outcome to showResult.
 */
package com.rentebex.motorola.mail.ui;

import android.os.Handler;
import android.os.Message;

import com.rentebex.motorola.mail.R;

/**
 * Results of the certificate work for ClientCertificateDialog, on the UI thread: what 100 = the
 * dialog can be shown (arg1 1 when a certificate is installed), 101 = install or remove done
 * (obj = success flag, arg1 = result code).
 */
class CertificateHandler extends Handler {
    final ClientCertificateDialog dialog;

    CertificateHandler(ClientCertificateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        dialog.hideProgress();
        switch (msg.what) {
            case 100:
                dialog.contentView.findViewById(R.id.cert_install).setEnabled(true);
                dialog.contentView.findViewById(R.id.cert_remove).setEnabled(msg.arg1 == 1);
                // Showing a dialog over an activity that is finishing can throw a window token
                // error, so it is skipped in that case.
                if (!dialog.activity.isFinishing()) {
                    dialog.certDialog.show();
                }
                break;
            case 101:
                // obj must be a Boolean; a null obj throws when it is unboxed.
                dialog.showResult(dialog.activity, ((Boolean) msg.obj).booleanValue(), true, msg.arg1);
                break;
        }
    }
}
