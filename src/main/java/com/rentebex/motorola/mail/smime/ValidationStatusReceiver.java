/*
 * Turns certificate-validation broadcasts into calls on SignatureInfo. Started calls
 * onValidationStarted. Done calls onValidationDone with the first value of the ValidateCertificate
 * list. Failed passes the StatusCode extra to onValidationFailed.
 */
package com.rentebex.motorola.mail.smime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

class ValidationStatusReceiver extends BroadcastReceiver {
    final SignatureInfo info;

    ValidationStatusReceiver(SignatureInfo info) {
        this.info = info;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // StatusCode defaults to -1 when the extra is missing.
        int returnCode = intent.getIntExtra("StatusCode", -1);
        if (action.equals("com.rentebex.motorola.mail.intent.action.VALIDATE_CERT_STARTED")) {
            info.onValidationStarted();
        } else if (action.equals("com.rentebex.motorola.mail.intent.action.VALIDATE_CERT_DONE")) {
            // A done broadcast whose status is anything other than 1 is ignored.
            if (returnCode == 1) {
                ArrayList<Integer> ret = intent.getIntegerArrayListExtra("ValidateCertificate");
                info.onValidationDone(ret.get(0));
            }
        } else if (action.equals("com.rentebex.motorola.mail.intent.action.VALIDATE_CERT_FAILED")) {
            info.onValidationFailed(returnCode);
        }
    }
}
