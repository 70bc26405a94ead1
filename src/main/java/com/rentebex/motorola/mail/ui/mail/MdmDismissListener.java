/*
 * Cancel listener that finishes the mail screen it holds, so backing out of the device management
 * notice leaves the screen as OK does.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.content.DialogInterface;

/**
 * Back on the device management notice: the mail screen closes, as with OK.
 */
class MdmDismissListener implements DialogInterface.OnCancelListener {
    final MainView mainView;

    MdmDismissListener(MainView mainView) {
        this.mainView = mainView;
    }

    public void onCancel(DialogInterface dialog) {
        mainView.finish();
    }
}
