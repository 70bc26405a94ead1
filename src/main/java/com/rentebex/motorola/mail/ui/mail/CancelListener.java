package com.rentebex.motorola.mail.ui.mail;

import android.content.DialogInterface;

/**
 * Handles cancel of the dialog
 */
class CancelListener implements DialogInterface.OnCancelListener {
    /**
     * pointer to our parent MainView
     */
    final MainView mainView;

    /**
     * Constructor
     */
    CancelListener(MainView mainView) {
        this.mainView = mainView;
    }

    /**
     * Handles dialog cancellation by cancelling the search and switching views
     *
     * @param dialog the cancelled dialog
     */
    public void onCancel(DialogInterface dialog) {
        // Cancelling the dialog also cancels the running search before switching to view 4.
        mainView.viewState.cancelSearch();
        mainView.showProgress(4);
    }
}
