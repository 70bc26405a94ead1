/*
 * Deletes one item by row id through MainView.deleteItems when the dialog's button is pressed.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.content.DialogInterface;

/**
 * OK on the delete confirmation of one message: deletes it.
 */
class SyncException implements DialogInterface.OnClickListener {
    final MainView mainView;
    final long itemId;

    SyncException(MainView mainView, long itemId) {
        this.mainView = mainView;
        this.itemId = itemId;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Long.MIN_VALUE is treated as no item, and the click then deletes nothing; any other id,
        // such as 42, gives the selection _id=42.
        if (itemId != Long.MIN_VALUE) {
            mainView.deleteItems("_id=" + itemId, null);
        }
    }
}
