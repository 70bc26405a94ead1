/*
 * Handles delayed hide messages for ZoomControlsHelper: on what 1, and only while the helper
 * reports its controls visible, it animates them to GONE from 1.0 to 0.0.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Message 1 hides the web view's zoom controls.
 */
class ZoomHandler extends Handler {
    final ZoomControlsHelper helper;

    ZoomHandler(ZoomControlsHelper helper) {
        this.helper = helper;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1 && helper.isVisible()) {
            helper.animateTo(View.GONE, 1.0f, 0.0f);
        }
    }
}
