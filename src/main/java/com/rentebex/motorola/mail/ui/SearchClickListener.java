/*
 * Opens the system content picker; the result goes to dialog.activity, not to the dialog itself.
 */
package com.rentebex.motorola.mail.ui;

import android.content.Intent;
import android.view.View;

/**
 * Picks the certificate file; the result (request 110) comes back through the activity to
 * ClientCertificateDialog.handleActivityResult.
 */
class SearchClickListener implements View.OnClickListener {
    final ClientCertificateDialog dialog;

    SearchClickListener(ClientCertificateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        // 110 is the request code the returned result is matched by.
        dialog.activity.startActivityForResult(intent, 110);
    }
}
