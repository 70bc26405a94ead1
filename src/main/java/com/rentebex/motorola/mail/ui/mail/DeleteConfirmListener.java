/*
 * A dialog button handler that ignores which button was pressed and calls deleteItem with the
 * group position captured when the handler was created.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.content.DialogInterface;

/**
 * Deletes the download at the position once the user confirms.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final UNCDownloadManagerActivity activity;
    final int position;

    DeleteConfirmListener(UNCDownloadManagerActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.deleteItem(position);
    }
}
