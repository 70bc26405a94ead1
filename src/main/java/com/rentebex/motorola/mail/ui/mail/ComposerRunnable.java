/*
 * A runnable whose only step is the composer's updateSmimeVisibility, so the update happens later
 * on whichever thread runs it.
 */
package com.rentebex.motorola.mail.ui.mail;

/**
 * Shows or hides the S/MIME sign and encrypt options as the settings say (UI thread).
 */
class ComposerRunnable implements Runnable {
    final Composer composer;

    ComposerRunnable(Composer composer) {
        this.composer = composer;
    }

    public void run() {
        composer.updateSmimeVisibility();
    }
}
