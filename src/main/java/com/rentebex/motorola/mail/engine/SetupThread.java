/*
 * Creates the account on its own thread and posts the result code to an optional Handler as one
 * Message.
 */
package com.rentebex.motorola.mail.engine;

import android.os.Handler;
import android.os.Message;

import com.rentebex.motorola.mail.engine.protocol.command.SessionSetup;

import java.util.Properties;

class SetupThread extends Thread {
    final Handler handler;
    final Properties properties;
    final SyncStarter service;

    SetupThread(SyncStarter syncStarter, Properties properties, Handler handler) {
        this.service = syncStarter;
        this.properties = properties;
        this.handler = handler;
    }

    @Override
    public void run() {
        int creationError = SyncControllerService.createAccount(this.service.context, this.properties);
        if (this.handler != null) {
            Message msg = new Message();
            // Success (code 1) posts what 2 and any other code posts -1, with arg1 holding the raw
            // code. Only code -4 attaches SessionSetup's last error, and unlike verification,
            // success attaches no properties.
            msg.what = creationError == 1 ? 2 : -1;
            msg.arg1 = creationError;
            if (creationError == -4) {
                msg.obj = SessionSetup.getLastError();
            }
            this.handler.sendMessage(msg);
        }
    }
}
