/*
 * Routes messages to SignatureInfo on the looper of the creating thread. What 3 calls
 * onAttachmentsChanged, what 4 calls onCertificateStatusChanged, and other codes are ignored.
 */
package com.rentebex.motorola.mail.smime;

import android.os.Handler;
import android.os.Message;

class ValidationHandler extends Handler {
    final SignatureInfo info;

    ValidationHandler(SignatureInfo info) {
        this.info = info;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 3:
                info.onAttachmentsChanged();
                break;
            case 4:
                info.onCertificateStatusChanged();
                break;
        }
    }
}
