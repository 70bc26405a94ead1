/*
 * Runs account modification on its own thread and posts the result code to an optional Handler as
 * one Message.
 */
package com.rentebex.motorola.mail.engine;

import android.os.Handler;
import android.os.Message;

import java.util.Properties;

class SettingsCheckThread extends Thread {
    final Handler handler;
    final Properties properties;
    final SyncStarter service;

    SettingsCheckThread(SyncStarter syncStarter, Properties properties, Handler handler) {
        this.service = syncStarter;
        this.properties = properties;
        this.handler = handler;
    }

    @Override
    public void run() {
        int modifyError = SyncControllerService.modifyAccount(this.service.context, this.properties);
        if (this.handler != null) {
            Message msg = new Message();
            // Success (code 1) posts what 3 and anything else posts -1. arg1 keeps the raw code,
            // and no obj is attached.
            msg.what = modifyError == 1 ? 3 : -1;
            msg.arg1 = modifyError;
            this.handler.sendMessage(msg);
        }
    }
}
