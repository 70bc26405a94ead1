package com.rentebex.motorola.mail.ui.mail;

import android.view.View;

/**
 * Attachment type dialog: picks a file of type video/*.
 */
class VideoAttachClick implements View.OnClickListener {
    final Composer composer;

    VideoAttachClick(Composer composer) {
        this.composer = composer;
    }

    public void onClick(View v) {
        composer.pickFile("video/*");
    }
}
