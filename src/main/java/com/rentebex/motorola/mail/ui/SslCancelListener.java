/*
 * Used by EditAccountActivity's certificate warning; the account is neither verified again nor
 * saved.
 */
package com.rentebex.motorola.mail.ui;

import android.content.DialogInterface;

/**
 * Cancel on the certificate warning only closes it; the form stays as it is.
 */
class SslCancelListener implements DialogInterface.OnClickListener {
    final EditAccountActivity activity;

    SslCancelListener(EditAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
