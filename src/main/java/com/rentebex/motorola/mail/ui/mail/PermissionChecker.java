package com.rentebex.motorola.mail.ui.mail;

import android.content.ContentResolver;

import com.rentebex.motorola.mail.provider.MailProviderUtils;

/**
 * run() is meant for a background thread. The result is handed to the UI thread because views may
 * only be touched there.
 */
class PermissionChecker implements Runnable {
    /**
     * pointer to the parent MainView
     */
    final MainView mainView;

    /**
     * Constructor
     */
    PermissionChecker(MainView mainView) {
        this.mainView = mainView;
    }

    /**
     * Background worker that queries the provider and hands the result
     * to the UI thread
     */
    public void run() {
        ContentResolver resolver = mainView.getContentResolver();

        final boolean PhotosAllowed =
            (MailProviderUtils.hasPendingSyncCommands(
                 resolver, 2));

        // The flag is computed here and passed by value to the UI thread task.
        mainView.runOnUiThread(new PhotoOptionsListener(this, PhotosAllowed));
    }
}
