/*
 * Focus listener shared by the recipient fields. When any of them loses focus it hides all three
 * search spinners, not only its own, and cancels the composer's address search.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.view.View;

/**
 * Leaving a recipient field stops its address list search.
 */
class RecipientFocusListener implements View.OnFocusChangeListener {
    final Composer composer;

    RecipientFocusListener(Composer composer) {
        this.composer = composer;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            composer.toProgress.setVisibility(View.GONE);
            composer.ccProgress.setVisibility(View.GONE);
            composer.bccProgress.setVisibility(View.GONE);
            // No search may have been started, in which case there is nothing to cancel.
            if (composer.addressSearch != null) {
                composer.addressSearch.cancel();
            }
        }
    }
}
