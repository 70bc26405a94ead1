/*
 * Passes the wildcard MIME type to the composer's file picker, so a file of any kind can be
 * attached.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.view.View;

/**
 * Attachment type dialog: picks a file of any type.
 */
class OtherAttachClick implements View.OnClickListener {
    final Composer composer;

    OtherAttachClick(Composer composer) {
        this.composer = composer;
    }

    public void onClick(View v) {
        composer.pickFile("*/*");
    }
}
