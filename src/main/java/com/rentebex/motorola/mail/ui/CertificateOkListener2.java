/*
 * Same flow as CertificateOkListener, but for the Welcome setup screen. A click reopens Welcome's
 * SSL warning with the stored certificate info, so the choice is made on that warning.
 */
package com.rentebex.motorola.mail.ui;

import android.content.DialogInterface;

/**
 * OK on the certificate view returns to the warning, to continue or cancel.
 */
class CertificateOkListener2 implements DialogInterface.OnClickListener {
    final Welcome welcome;
    final Object sslInfo;

    CertificateOkListener2(Welcome welcome, Object sslInfo) {
        this.welcome = welcome;
        this.sslInfo = sslInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        welcome.showSslWarning(sslInfo);
    }
}
