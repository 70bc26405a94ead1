/*
 * Copies the full-screen editor's text into the normal body editor before switching the composer
 * to view mode 0 and focusing the body, so text typed in full screen is kept.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.view.View;

/**
 * Leaves the full-screen editor with its text back in the body.
 */
class DefaultScreenClick implements View.OnClickListener {
    final Composer composer;

    DefaultScreenClick(Composer composer) {
        this.composer = composer;
    }

    public void onClick(View v) {
        composer.bodyEdit.setText(composer.fullscreenBodyEdit.getText());
        composer.setViewMode(0);
        composer.bodyEdit.requestFocus();
    }
}
