/*
 * Posted to the worker handler, where the installed check runs. The answer comes back to
 * callbackHandler as message 100, with arg1 set to 1 when a certificate is installed and 0 when
 * not.
 */
package com.rentebex.motorola.mail.ui;

import com.rentebex.motorola.mail.smime.CertificateStore;

/**
 * On the worker thread: looks whether a certificate is installed, then lets the handler show
 * the dialog.
 */
class ShowDialogTask implements Runnable {
    final ClientCertificateDialog dialog;

    ShowDialogTask(ClientCertificateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        boolean installed = CertificateStore.getInstance().hasInstalledCertificates(dialog.activity);
        dialog.callbackHandler.obtainMessage(100, installed ? 1 : 0, 0).sendToTarget();
    }
}
