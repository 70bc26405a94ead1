/*
 * Runs account verification on its own thread and reports the result code to an optional Handler
 * as one Message.
 */
package com.rentebex.motorola.mail.engine;

import android.os.Handler;
import android.os.Message;

import com.rentebex.motorola.mail.engine.protocol.command.SessionSetup;

import java.util.Properties;

class LoginThread extends Thread {
    final Handler handler;
    final Properties properties;
    final SyncStarter service;

    LoginThread(SyncStarter syncStarter, Properties properties, Handler handler) {
        this.service = syncStarter;
        this.properties = properties;
        this.handler = handler;
    }

    @Override
    public void run() {
        int verifyError = SyncControllerService.verifyAccount(this.service.context, this.properties);
        if (this.handler != null) {
            Message msg = new Message();
            // Code 1 means success: what is 0 and obj carries the verified properties. Code -4
            // attaches SessionSetup's last error. Every other code gets what -1 and a null obj,
            // and arg1 always holds the raw code. With a null handler, verification still runs but
            // its result is dropped.
            msg.what = verifyError == 1 ? 0 : -1;
            msg.arg1 = verifyError;
            if (verifyError == -4) {
                msg.obj = SessionSetup.getLastError();
            } else if (verifyError == 1) {
                msg.obj = this.properties;
            }
            this.handler.sendMessage(msg);
        }
    }
}
