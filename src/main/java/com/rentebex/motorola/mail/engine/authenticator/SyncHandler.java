/*
 * Drives the check-account step on the thread that built it: it binds the sync controller, polls
 * once a second until syncController is set, then runs SyncStopTask on a new thread.
 */
package com.rentebex.motorola.mail.engine.authenticator;

import android.os.Handler;
import android.os.Message;

/**
 * An internal Handler to aid communication between the main thread and longer-running
 * activities.
 */
 class SyncHandler extends Handler {
    final EasSyncManagerService service; // The enclosing service

    /**
     * Construct a Handler on the current thread.
     */
    SyncHandler(EasSyncManagerService service) {
        // Uses the looper of the constructing thread; EasSyncManagerService builds it during field
        // setup, so messages run on the thread that created the service.
        super();
        this.service = service;
    }


    /**
     * Dispatch an action in response to a message sent to this Handler.
     */
    @Override public void handleMessage(Message message) {
        switch (message.what) {

            // Make sure the sync controller is bound, then call it
            // on a background thread.
            case MSG_CHECK_ACCOUNT:
                if (service.syncController == null) {

                    // Bind to the sync controller and
                    // wait a little time for the binding to happen
                    service.bindSyncController();
                    // arg1 counts retries: the first message carries 0, so at most ten more tries
                    // follow, about ten seconds in all, after which polling stops while the bind
                    // is still requested.
                    if (message.arg1 < 10) {

                        // Try again shortly, up to ten times
                        Message reply = obtainMessage(MSG_CHECK_ACCOUNT,
                                        message.arg1 + 1,
                                        0);
                        sendMessageDelayed(reply, MSG_CHECK_ACCOUNT_INTERVAL);
                    }
                } else {

                    // Call the sync controller on a background thread
                    new Thread(new SyncStopTask(this)).start();
                }
                break;
        }

        // Every message is also passed on to the base Handler after the switch.
        super.handleMessage(message);

        return;
    }


    private static final int MSG_CHECK_ACCOUNT = 101;
    private static final int MSG_CHECK_ACCOUNT_INTERVAL = 1000; // in milliseconds
}
