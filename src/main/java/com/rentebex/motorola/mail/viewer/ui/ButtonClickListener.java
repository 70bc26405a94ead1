/*
 * Handles a fullscreen button tap: it hides the button with animation, queues a hide, then calls
 * the BodyView's ToggleListener with event 1.
 */
package com.rentebex.motorola.mail.viewer.ui;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {

    final BodyView body;

    ButtonClickListener(BodyView body) {
        this.body = body;
    }

    @Override
    public void onClick(View v) {
        body.fullscreenButton.setShown(false, true);
        body.fullscreenButton.scheduleHide(FullscreenButton.zoomTimeout);

        body.callback.onToggle(1);
    }
}
