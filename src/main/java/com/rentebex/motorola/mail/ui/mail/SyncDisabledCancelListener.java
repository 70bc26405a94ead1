/*
 * Click listener that finishes the main view whatever button index arrives, so declining leaves
 * the mail screen.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.content.DialogInterface;

/**
 * Cancel on the "mail sync is disabled" question: the mail screen closes.
 */
class SyncDisabledCancelListener implements DialogInterface.OnClickListener {
    final MainView mainView;

    SyncDisabledCancelListener(MainView mainView) {
        this.mainView = mainView;
    }

    public void onClick(DialogInterface dialog, int which) {
        mainView.finish();
    }
}
