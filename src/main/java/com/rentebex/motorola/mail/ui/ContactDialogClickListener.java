/*
 * Reaches the activity through SyncActivityListener and passes finishPackageUpdate the activity's
 * placeholderView. That view is read when the click happens, not when the listener is created.
 */
package com.rentebex.motorola.mail.ui;

import android.view.View;

/**
 * Cancel of the package download: the progress view goes away.
 */
class ContactDialogClickListener implements View.OnClickListener {
    final SyncActivityListener listener;

    ContactDialogClickListener(SyncActivityListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.activity.finishPackageUpdate(listener.activity.placeholderView);
    }
}
