/*
 * On click, asks SignatureInfo to show a certificate, passing that same SignatureInfo as the
 * argument.
 */
package com.rentebex.motorola.mail.smime;

import android.view.View;

class SignatureInfoClickListener implements View.OnClickListener {
    final SignatureInfo info;

    SignatureInfoClickListener(SignatureInfo info) {
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        info.viewCertificate(info);
    }
}
