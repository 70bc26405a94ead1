/*
 * Refreshes the activity's folders through its content resolver on the calling thread, then posts
 * a FinishRunnable so the activity finishes on the UI thread.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.content.ContentResolver;

class RefreshFinishRunnable implements Runnable {
    final MailDetailViewActivity activity;
    RefreshFinishRunnable (MailDetailViewActivity act) {
        activity = act;
    }
    public void run () {
        ContentResolver resolver = activity.getContentResolver();
        activity.refreshFolders(resolver);
        activity.runOnUiThread(new FinishRunnable (this));
    }
}
