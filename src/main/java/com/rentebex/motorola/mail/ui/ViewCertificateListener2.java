/*
 * Works like ViewCertificateListener but for Welcome: the stored certificate details go to
 * Welcome.showCertificate on click, whichever button was pressed.
 */
package com.rentebex.motorola.mail.ui;

import android.content.DialogInterface;

/**
 * Shows the server certificate the warning is about.
 */
class ViewCertificateListener2 implements DialogInterface.OnClickListener {
    final Welcome welcome;
    final Object sslInfo;

    ViewCertificateListener2(Welcome welcome, Object sslInfo) {
        this.welcome = welcome;
        this.sslInfo = sslInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        welcome.showCertificate(sslInfo);
    }
}
