/*
 * Dialog button that hands the certificate details captured at construction to EditAccountActivity
 * for display.
 */
package com.rentebex.motorola.mail.ui;

import android.content.DialogInterface;

/**
 * Shows the server certificate the warning is about.
 */
class ViewCertificateListener implements DialogInterface.OnClickListener {
    final EditAccountActivity activity;
    final Object sslInfo;

    ViewCertificateListener(EditAccountActivity activity, Object sslInfo) {
        this.activity = activity;
        this.sslInfo = sslInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button index is ignored, so any button wired to this listener shows the certificate.
        activity.showCertificate(sslInfo);
    }
}
