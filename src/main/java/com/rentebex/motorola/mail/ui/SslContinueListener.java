/*
 * Continue button of EditAccountActivity's certificate warning. SessionSetup.setup is called with
 * true, then the whole save runs again through saveAccount, so the repeat takes the same
 * verification path.
 */
package com.rentebex.motorola.mail.ui;

import android.content.DialogInterface;

import com.rentebex.motorola.mail.engine.protocol.command.SessionSetup;

/**
 * Continue on the certificate warning: the server's certificate is trusted from now on and the
 * account is saved again.
 */
class SslContinueListener implements DialogInterface.OnClickListener {
    final EditAccountActivity activity;
    final Object sslInfo;

    SslContinueListener(EditAccountActivity activity, Object sslInfo) {
        this.activity = activity;
        this.sslInfo = sslInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SessionSetup.setup(activity, true);
        activity.saveAccount();
    }
}
