/*
 * Copies the attached view's focus into its selected state, so a focused row draws as selected;
 * the stored composer is not read here.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.view.View;

/**
 * Marks the focused attachment row as selected.
 */
class AttachmentFocusListener implements View.OnFocusChangeListener {
    final Composer composer;

    AttachmentFocusListener(Composer composer) {
        this.composer = composer;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        v.setSelected(hasFocus);
    }
}
