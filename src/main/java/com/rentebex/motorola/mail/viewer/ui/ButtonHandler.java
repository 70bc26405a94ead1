/*
 * Carries out queued show and hide requests for a FullscreenButton: message 1 hides it and message
 * 2 shows it, both animated, and any other message is ignored.
 */
package com.rentebex.motorola.mail.viewer.ui;

import android.os.Handler;
import android.os.Message;

class ButtonHandler extends Handler {

    final FullscreenButton button;

    ButtonHandler(FullscreenButton button) {
        this.button = button;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                button.setShown(false, true);
                break;
            case 2:
                button.setShown(true, true);
        }

    }

}
