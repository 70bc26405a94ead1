/*
 * Relays progress from the copy thread to the ProgressDialog by posting Runnables on the main
 * looper, so the dialog is touched only on the UI thread.
 */
package com.rentebex.motorola.mail.ui.contacts;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

/**
 * Moves the copy's progress onto the dialog, on the UI thread, and closes it at the end.
 */
class CopyProgressUpdater extends Handler implements ContactImportCallback {
    final CopyContactsClickListener listener;
    private final ProgressDialog progress;

    CopyProgressUpdater(CopyContactsClickListener listener, ProgressDialog progress) {
        // Uses the main looper whatever thread builds this handler.
        super(Looper.getMainLooper());
        this.listener = listener;
        this.progress = progress;
    }

    @Override
    public void onContactImported(final int count) {
        post(new Runnable() {
            @Override
            public void run() {
                progress.setProgress(count);
            }
        });
    }

    final void done() {
        // Posted to the same queue after every progress post, so dismiss runs after the last
        // setProgress.
        post(new Runnable() {
            @Override
            public void run() {
                progress.dismiss();
            }
        });
    }
}
