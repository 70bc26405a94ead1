package com.rentebex.motorola.mail.ui.mail;

import android.content.DialogInterface;

/**
 * Handles cancel action on a dialog
 */
class DialogCancelListener2 implements DialogInterface.OnClickListener {
    /**
     * pointer to the parent MainView
     */
    final MainView mainView;

    /**
     * Constructor
     */
    DialogCancelListener2(MainView mainView) {
        this.mainView = mainView;
    }

    /**
     * Handles the click by cancelling the dialog
     */
    public void onClick(DialogInterface dialog, int which) {
        // Cancelling rather than dismissing also fires any OnCancelListener registered on the
        // dialog.
        dialog.cancel();
    }
}
