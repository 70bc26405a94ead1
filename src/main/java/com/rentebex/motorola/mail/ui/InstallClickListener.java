/*
 * Reads the path and password from the dialog and shows its progress. It then posts a
 * CertificateInstallTask to the worker handler, so the install runs off the UI thread.
 */
package com.rentebex.motorola.mail.ui;

import android.view.View;

import com.rentebex.motorola.mail.smime.CertificateStore;

import java.io.File;

/**
 * Installs the chosen certificate file with its password, on the worker thread.
 */
class InstallClickListener implements View.OnClickListener {
    final ClientCertificateDialog dialog;

    InstallClickListener(ClientCertificateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Trimmed so spaces around a pasted path don't change the file; the password is taken
        // exactly as typed.
        File file = new File(dialog.certFileField.getText().toString().trim());
        String password = dialog.certPasswordField.getText().toString();
        dialog.showProgress();
        dialog.workerHandler.post(new CertificateInstallTask(this, CertificateStore.getInstance(), file,
                password, dialog.activity));
    }
}
