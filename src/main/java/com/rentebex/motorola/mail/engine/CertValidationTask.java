/*
 * Runs a settings validation request and reports it through broadcasts. It first sends a started
 * broadcast with StatusCode 1. It then reuses the same Intent to send either a done or a failed
 * broadcast carrying the request's result. Only on success is the request's status list attached.
 */
package com.rentebex.motorola.mail.engine;

import android.content.Context;
import android.content.Intent;

final class CertValidationTask implements Runnable {

    final Context context;
    final SettingsRequestTask validation;

    CertValidationTask(Context context, SettingsRequestTask validation) {
        this.context = context;
        this.validation = validation;
    }

    @Override
    public void run() {
        Intent intent = new Intent("com.rentebex.motorola.mail.intent.action.VALIDATE_CERT_STARTED");
        context.sendBroadcast(intent.putExtra("StatusCode", 1));

        // execute() runs on this thread, and 1 is the only result treated as success.
        int result = validation.execute();
        if (result == 1) {
            if (result == 1) {
                intent.putIntegerArrayListExtra("ValidateCertificate",
                        validation.statuses);
            }
        }
        intent.putExtra("StatusCode", result);
        if (result == 1) {
            context.sendBroadcast(intent
                    .setAction("com.rentebex.motorola.mail.intent.action.VALIDATE_CERT_DONE"));
        } else {
            context.sendBroadcast(intent
                    .setAction("com.rentebex.motorola.mail.intent.action.VALIDATE_CERT_FAILED"));
        }
    }
}
