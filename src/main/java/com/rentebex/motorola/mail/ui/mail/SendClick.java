/*
 * Runs three composer checks in order, and each can stop the send: recipients present, recipients
 * valid, then certificate resolution.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.view.View;

/**
 * The Send button: a mail without any recipient is refused, an invalid address is selected
 * for correction; an encrypted mail first resolves the recipients' certificates (the send then
 * happens when they are resolved), any other mail is sent at once.
 */
class SendClick implements View.OnClickListener {
    final Composer composer;

    SendClick(Composer composer) {
        this.composer = composer;
    }

    public void onClick(View v) {
        if (!composer.checkRecipientsPresent()) {
            return;
        }
        if (!composer.validateRecipients()) {
            return;
        }
        // A true result means resolution has started and the send waits for it; false sends at
        // once.
        if (!composer.resolveRecipientCerts()) {
            composer.sendMail();
        }
    }
}
