/*
 * Continue button of Welcome's certificate warning. After SessionSetup.setup(welcome, true) it
 * clears Welcome.pendingSslInfo and retries. If accountProperties is already set, verification had
 * passed and only startRegistration runs; otherwise the account goes through submitAccount again.
 */
package com.rentebex.motorola.mail.ui;

import android.content.DialogInterface;

import com.rentebex.motorola.mail.engine.SyncStarter;
import com.rentebex.motorola.mail.engine.protocol.command.SessionSetup;

/**
 * Continue on the certificate warning: the server's certificate is trusted from now on and the
 * step that failed is run again (registration if the account was already verified).
 */
class SslContinueListener2 implements DialogInterface.OnClickListener {
    final Welcome welcome;
    final Object sslInfo;
    final SyncStarter syncStarter;

    SslContinueListener2(Welcome welcome, Object sslInfo,
            SyncStarter syncStarter) {
        this.welcome = welcome;
        this.sslInfo = sslInfo;
        this.syncStarter = syncStarter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SessionSetup.setup(welcome, true);
        Welcome.pendingSslInfo = null;
        if (welcome.accountProperties != null) {
            welcome.startRegistration();
        } else {
            welcome.submitAccount();
        }
    }
}
