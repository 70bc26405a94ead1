/*
 * Handles delayed hide messages for TextViewZoomControl: what 1 calls setZoomShown(false, true),
 * and every other message is ignored.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1 hides the text zoom controls.
 */
class ZoomHideHandler extends Handler {
    final TextViewZoomControl control;

    ZoomHideHandler(TextViewZoomControl control) {
        this.control = control;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            control.setZoomShown(false, true);
        }
    }
}
