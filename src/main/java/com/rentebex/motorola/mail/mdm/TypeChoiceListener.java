/*
 * Starts account removal from MdmPopupDialog. It shows the progress dialog and then binds the sync
 * service, whose connection starts the work that ends with PopupHandler dismissing the dialog.
 */
package com.rentebex.motorola.mail.mdm;

import android.view.View;

import com.rentebex.motorola.mail.R;

/**
 * OK: removes the current account through the bound sync service, with a progress dialog.
 */
class TypeChoiceListener implements View.OnClickListener {
    final MdmPopupDialog dialog;

    TypeChoiceListener(MdmPopupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Without a progress dialog the removal still starts, only without feedback.
        if (dialog.progressDialog != null) {
            dialog.progressDialog.setMessage(dialog.getString(R.string.removing_account));
            dialog.progressDialog.show();
        }
        dialog.bindSyncService();
    }
}
