/*
 * When run, finishes the activity held by the given refresh task.
 */
package com.rentebex.motorola.mail.ui.mail;

class FinishRunnable implements Runnable {
    final RefreshFinishRunnable task;
    FinishRunnable (RefreshFinishRunnable rfr) {
        task = rfr;
    }
    public void run () {
        task.activity.finish();
    }
}
