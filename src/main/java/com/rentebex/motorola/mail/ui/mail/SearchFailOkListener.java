/*
 * Click listener that only dismisses the dialog; the screen stays open and no state changes.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.content.DialogInterface;

/**
 * OK on the "search failed" message.
 */
class SearchFailOkListener implements DialogInterface.OnClickListener {
    final MainView mainView;

    SearchFailOkListener(MainView mainView) {
        this.mainView = mainView;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
