/*
 * Click listener that finishes the mail screen it holds whatever button index arrives, because
 * onClick never reads which.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.content.DialogInterface;

/**
 * OK on the notice that the device management turned mail sync off: the mail screen closes.
 */
class MdmOkListener implements DialogInterface.OnClickListener {
    final MainView mainView;

    MdmOkListener(MainView mainView) {
        this.mainView = mainView;
    }

    public void onClick(DialogInterface dialog, int which) {
        mainView.finish();
    }
}
