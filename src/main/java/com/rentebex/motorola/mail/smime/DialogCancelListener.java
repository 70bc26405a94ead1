/*
 * When the dialog is cancelled, finishes SignatureInfo if its mode is 1. If its state is 5, stops
 * the validation task and sets state back to 1.
 */
package com.rentebex.motorola.mail.smime;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final SignatureInfo info;

    DialogCancelListener(SignatureInfo info) {
        this.info = info;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

        if (info.mode == 1) {
            info.finish();
        }

        if (info.state == 5) {
            info.validationTask.stop();
            info.state = 1;
        }
    }
}
