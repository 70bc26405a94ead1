/*
 * Processes each message on the Looper passed in, calling handleAlert and then stopAlertService,
 * so whatever arg1 the sender set is what reaches stopAlertService.
 */
package com.rentebex.motorola.mail.ui.tasks;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the service's alerts on its own thread and stops the service after the last one.
 */
class AlertServiceHandler extends Handler {
    final TasksAlertService service;

    AlertServiceHandler(TasksAlertService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        service.handleAlert(msg);
        TasksAlertReceiver.stopAlertService(service, msg.arg1);
    }
}
