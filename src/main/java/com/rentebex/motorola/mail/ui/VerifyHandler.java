/*
 * Passes account thread results to Welcome on this handler's thread, choosing by the message code:
 * verification success, account created, activation cancelled, or failure.
 */
package com.rentebex.motorola.mail.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Results of the account threads for Welcome: what 0 = verified (obj = the properties),
 * 2 = account created, 103 = activation cancelled, -1 = failed (arg1 = the code).
 */
class VerifyHandler extends Handler {
    final Welcome welcome;

    VerifyHandler(Welcome welcome) {
        this.welcome = welcome;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                welcome.handleSuccess(msg);
                break;
            case 2:
                welcome.openDashboard();
                break;
            case 103:
                welcome.showActivationFailure();
                break;
            // Any code not matched above, not only -1, counts as a failure; the whole message is
            // passed on so Welcome can read arg1.
            default:
                welcome.handleFailure(msg);
                break;
        }
    }
}
