/*
 * Click handler that saves the signature before finishing the signature activity.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.view.View;

class SignatureDoneListener implements View.OnClickListener {
    final Signature activity;
    SignatureDoneListener (Signature sig) {
        activity = sig;
    }
    @Override public void onClick (View view) {
        activity.saveSignature();
        activity.finish();
    }
}
