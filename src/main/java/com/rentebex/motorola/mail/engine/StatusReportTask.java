package com.rentebex.motorola.mail.engine;

import android.os.Handler;
import android.os.Message;

/**
 * This runnable will report the job's status to
 * the given handler by sending a message to it.
 */
final class StatusReportTask implements Runnable {
    StatusReportTask(ProvisionJob job, Handler handler) {
        mProvisionJob = job;
        mHandler = handler;
    }

    @Override
    public void run() {
        // Provisioning runs even without a handler, and the result is then dropped. The message
        // always has what 0, and arg1 holds the status.
        int status = mProvisionJob.provision();
        Message m = new Message();
        m.what = 0;
        m.arg1 = status;
        if (mHandler != null) {
            mHandler.sendMessage(m);
        }
    }

    private final ProvisionJob mProvisionJob;
    final Handler mHandler;
}
