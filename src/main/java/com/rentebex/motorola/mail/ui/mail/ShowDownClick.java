/*
 * Switches the composer to view mode 1; ShowUpClick sets it back to 0.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.view.View;

/**
 * Shows the original message in the large view.
 */
class ShowDownClick implements View.OnClickListener {
    final Composer composer;

    ShowDownClick(Composer composer) {
        this.composer = composer;
    }

    public void onClick(View v) {
        composer.setViewMode(1);
    }
}
