/*
 * Sets the composer's view mode back to 0, undoing the switch to mode 1 made by ShowDownClick.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.view.View;

/**
 * Back from the large view of the original message to the composer.
 */
class ShowUpClick implements View.OnClickListener {
    final Composer composer;

    ShowUpClick(Composer composer) {
        this.composer = composer;
    }

    public void onClick(View v) {
        composer.setViewMode(0);
    }
}
