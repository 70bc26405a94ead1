/*
 * Holds the MainView given at construction and calls its finish when the dialog reports a cancel;
 * the dialog itself is not touched.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.content.DialogInterface;

/**
 * Back on the "mail sync is disabled" question: the mail screen closes, as with Cancel.
 */
class SyncDisabledDismissListener implements DialogInterface.OnCancelListener {
    final MainView mainView;

    SyncDisabledDismissListener(MainView mainView) {
        this.mainView = mainView;
    }

    public void onCancel(DialogInterface dialog) {
        mainView.finish();
    }
}
