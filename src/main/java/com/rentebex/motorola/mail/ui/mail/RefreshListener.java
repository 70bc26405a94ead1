package com.rentebex.motorola.mail.ui.mail;

import com.rentebex.motorola.mail.ui.common.RefreshCallback;

/**
 * Refresh callback that reloads the list on item changes. In viewMode 1 it also reloads the open
 * message after a delay.
 */
class RefreshListener implements RefreshCallback {
    /**
     * pointer to the main activity
     */
    final MainView mainView;

    /**
     * Constructor
     */
    RefreshListener(MainView _mainView) {
        mainView = _mainView;
    }

    /**
     * Notification that an item has been changed
     */
    public void onItemChanged(String changes) {
        // Update list content since an item was changed
        mainView.cursorController.refresh();

        // If we are in message view, we may have to refresh the message view
        if (mainView.viewMode == 1) {
            // Delayed by 500 ms rather than refreshed at once.
            mainView.detailView.scheduleRefresh(500);
        }
    }

    /**
     * Not used
     */
    public void onStart() {
    }

    /**
     * Not used
     */
    public void onStop() {
    }
}
