/*
 * Moves the quoted original into the editable body, hides the rows of the original message and
 * returns the composer to view mode 0.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.view.View;

/**
 * "Edit the original": the quoted text of the original message goes into the body, where it can
 * be edited, and the original is no longer added to the mail.
 */
class EditHtmlClick implements View.OnClickListener {
    final Composer composer;

    EditHtmlClick(Composer composer) {
        this.composer = composer;
    }

    public void onClick(View v) {
        // This runs once per original because includeOriginal is cleared, so a second click does
        // not append the quote again. With no quote, or one already inlined, the click only
        // switches the mode.
        if (composer.pendingQuery != null && composer.includeOriginal) {
            composer.bodyEdit.append(composer.pendingQuery);
            composer.includeOriginal = false;
            composer.originalBar.setVisibility(View.GONE);
            composer.originalBody.setVisibility(View.GONE);
            composer.showActionLayout.setVisibility(View.GONE);
            composer.attachMessageRow.setVisibility(View.GONE);
        }
        composer.setViewMode(0);
    }
}
