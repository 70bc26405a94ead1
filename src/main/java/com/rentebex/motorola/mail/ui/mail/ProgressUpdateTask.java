/*
 * Runnable run off the UI thread that posts its work back to it. There the list's sync mode is
 * turned off and a refresh tagged onFilter is scheduled with no delay.
 */
package com.rentebex.motorola.mail.ui.mail;

/**
 * Reloads the mail list after the filter changed. Posted to the worker thread; the reload is
 * scheduled from the UI thread.
 */
class ProgressUpdateTask implements Runnable {
    final ProgressListener listener;

    ProgressUpdateTask(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        final MainView mainView = listener.mainView;
        mainView.runOnUiThread(new Runnable() {
            public void run() {
                // listView may be gone by the time the posted work runs, and then no refresh is
                // scheduled.
                if (mainView.listView != null) {
                    mainView.listView.setSyncMode(false);
                    mainView.listView.scheduleRefresh(0L, true, "onFilter", false);
                }
            }
        });
    }
}
