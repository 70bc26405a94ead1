/*
 * Sets the composer's skipDraftSave to true and then finishes the composer; CloseWarningClick sets
 * the same flag back to false.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.view.View;

/**
 * The Discard button: closes the composer without saving a draft.
 */
class DiscardClick implements View.OnClickListener {
    final Composer composer;

    DiscardClick(Composer composer) {
        this.composer = composer;
    }

    public void onClick(View v) {
        composer.skipDraftSave = true;
        composer.finish();
    }
}
