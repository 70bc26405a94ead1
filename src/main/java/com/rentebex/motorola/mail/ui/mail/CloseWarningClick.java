/*
 * Records OK by setting the composer's dialogResult to Dialog.BUTTON1 and resets skipDraftSave to
 * false, the same flag that DiscardClick sets to true.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.app.Dialog;
import android.content.DialogInterface;

/**
 * OK on the "mail sync is disabled" warning: the composer stays open (onDismiss closes it for
 * any other answer).
 */
class CloseWarningClick implements DialogInterface.OnClickListener {
    final Composer composer;

    CloseWarningClick(Composer composer) {
        this.composer = composer;
    }

    public void onClick(DialogInterface dialog, int which) {
        composer.dialogResult = Dialog.BUTTON1;
        composer.skipDraftSave = false;
    }
}
