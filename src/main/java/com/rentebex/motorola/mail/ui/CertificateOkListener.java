/*
 * Positive button of the certificate detail dialog on the account screen. It reopens
 * EditAccountActivity's SSL warning with the same certificate info it was built with, so the user
 * decides there.
 */
package com.rentebex.motorola.mail.ui;

import android.content.DialogInterface;

/**
 * OK on the certificate view returns to the warning, to continue or cancel.
 */
class CertificateOkListener implements DialogInterface.OnClickListener {
    final EditAccountActivity activity;
    final Object sslInfo;

    CertificateOkListener(EditAccountActivity activity, Object sslInfo) {
        this.activity = activity;
        this.sslInfo = sslInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.showSslWarning(sslInfo);
    }
}
