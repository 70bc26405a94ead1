/*
 * Asks the composer for a file limited to image MIME types when the image option is clicked.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.view.View;

/**
 * Attachment type dialog: picks a file of type image/*.
 */
class ImageAttachClick implements View.OnClickListener {
    final Composer composer;

    ImageAttachClick(Composer composer) {
        this.composer = composer;
    }

    public void onClick(View v) {
        composer.pickFile("image/*");
    }
}
