/*
 * Copies the body into the full-screen editor, switches the composer to view mode 2 and focuses
 * that editor.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.view.View;

/**
 * Edits the body in the full-screen editor.
 */
class FullscreenClick implements View.OnClickListener {
    final Composer composer;

    FullscreenClick(Composer composer) {
        this.composer = composer;
    }

    public void onClick(View v) {
        // The copy comes first so the editor shows the body as typed so far.
        composer.fullscreenBodyEdit.setText(composer.bodyEdit.getText());
        composer.setViewMode(2);
        composer.fullscreenBodyEdit.requestFocus();
    }
}
