/*
 * Joins the selected ids into a string and deletes those items only when the string is non-empty.
 * It then always calls switchView2(0, -1), so edit mode ends even when nothing was checked.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.rentebex.motorola.mail.ui.ErrorMessages;

/**
 * OK on the delete confirmation in edit mode: deletes the checked messages and leaves edit mode.
 */
class DeleteListListener implements DialogInterface.OnClickListener {
    final MainView mainView;

    DeleteListListener(MainView mainView) {
        this.mainView = mainView;
    }

    public void onClick(DialogInterface dialog, int which) {
        String itemIds = ErrorMessages.joinIds(ErrorMessages.toLongArray(mainView.selection.selectedIds));
        if (!TextUtils.isEmpty(itemIds)) {
            mainView.deleteItems(itemIds, null);
        }
        mainView.switchView2(0, -1);
    }
}
