/*
 * Passes every press of the body's fullscreen control to the activity. The event code is not read,
 * so each call flips the current state.
 */
package com.rentebex.motorola.mail.viewer;

import com.rentebex.motorola.mail.viewer.ui.ToggleListener;

/**
 * The fullscreen button of the body switches the EML view in or out of fullscreen.
 */
class BodyViewListener implements ToggleListener {
    final EmlViewActivity activity;

    BodyViewListener(EmlViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onToggle(int event) {
        activity.toggleFullscreen();
    }
}
