package com.rentebex.motorola.mail.ui.mail;

import android.content.ContentResolver;

/**
 * markAllRead runs on the calling thread, and the follow-up is posted to the UI thread.
 */
class ResolverRunnable implements Runnable {
    /**
     * pointer to the parent MainView
     */
    final MainView mainView;

    /**
     * Constructor
     */
    ResolverRunnable(MainView mainView) {
        this.mainView = mainView;
    }

    /**
     * Runs the content resolver work, then continues on the UI thread
     */
    public void run() {
        ContentResolver resolver = mainView.getContentResolver();
        mainView.commitTempRead(resolver);
        mainView.runOnUiThread(new ComposerHideRunnable(this));
    }
}
