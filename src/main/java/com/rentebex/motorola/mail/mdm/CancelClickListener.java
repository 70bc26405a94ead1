/*
 * Closes MdmPopupDialog without binding the sync service, so nothing is removed and no progress
 * dialog appears.
 */
package com.rentebex.motorola.mail.mdm;

import android.view.View;

/**
 * Cancel: closes the popup and keeps the current account.
 */
class CancelClickListener implements View.OnClickListener {
    final MdmPopupDialog dialog;

    CancelClickListener(MdmPopupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.finish();
    }
}
