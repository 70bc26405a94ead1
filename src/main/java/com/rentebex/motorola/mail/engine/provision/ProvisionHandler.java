/*
 * Clears the manager's password-check-shown flag when a message whose what is 102 arrives, and
 * ignores every other message.
 */
package com.rentebex.motorola.mail.engine.provision;

import android.os.Handler;
import android.os.Message;

/**
 * Receives message 102 once ProvisionRunnable has cleared the device password.
 */
class ProvisionHandler extends Handler {
    final PolicyManager manager;

    /**
     * The no-argument Handler constructor binds to the Looper of the creating thread, so
     * handleMessage runs on that thread.
     */
    ProvisionHandler(PolicyManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 102) {
            manager.setPasswordCheckShown(false);
        }
    }
}
