package com.rentebex.motorola.mail.ui.mail;

import android.view.View;

/**
 * Attachment type dialog: picks a file of type audio/*.
 */
class AudioAttachClick implements View.OnClickListener {
    final Composer composer;

    AudioAttachClick(Composer composer) {
        this.composer = composer;
    }

    public void onClick(View v) {
        composer.pickFile("audio/*");
    }
}
