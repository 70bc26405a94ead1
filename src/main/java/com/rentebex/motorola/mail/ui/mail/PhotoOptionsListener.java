/*
 * Runnable that sets the main view's indeterminate title progress to the value captured when it
 * was built. It must be posted to the UI thread, because it touches the window.
 */
package com.rentebex.motorola.mail.ui.mail;

/**
 * Shows the title bar's busy indicator while mail sync commands are pending (UI thread).
 */
class PhotoOptionsListener implements Runnable {
    final PermissionChecker checker;
    final boolean pending;

    PhotoOptionsListener(PermissionChecker checker, boolean pending) {
        this.checker = checker;
        this.pending = pending;
    }

    @Override
    public void run() {
        checker.mainView.setProgressBarIndeterminateVisibility(pending);
    }
}
