/*
 * Unlike install, removal runs right on the UI thread, and its outcome goes straight to
 * dialog.showResult.
 */
package com.rentebex.motorola.mail.ui;

import android.view.View;

import com.rentebex.motorola.mail.smime.CertificateStore;

/**
 * Removes the installed certificate.
 */
class RemoveClickListener2 implements View.OnClickListener {
    final ClientCertificateDialog dialog;

    RemoveClickListener2(ClientCertificateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        boolean removed = CertificateStore.getInstance().deleteInstalledCertificates(dialog.activity);
        dialog.showResult(dialog.activity, removed, true, 0);
    }
}
