/*
 * Dismisses ClientCertificateDialog's certDialog on click; the null check makes the click do
 * nothing if that dialog was never built.
 */
package com.rentebex.motorola.mail.ui;

import android.view.View;

/**
 * Closes the certificate dialog.
 */
class CancelClickListener2 implements View.OnClickListener {
    final ClientCertificateDialog dialog;

    CancelClickListener2(ClientCertificateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.certDialog != null) {
            dialog.certDialog.dismiss();
        }
    }
}
