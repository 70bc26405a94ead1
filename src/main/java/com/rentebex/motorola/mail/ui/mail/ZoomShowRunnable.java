/*
 * Shows one of two kinds of zoom controls, chosen by the constructor that built it: exactly one of
 * helper and control is non-null, and run branches on helper. Both paths end by scheduling a hide
 * after their own timeout constant.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.view.View;

/**
 * Shows the zoom controls (of the web view helper or the text zoom control) and schedules
 * their hiding.
 */
class ZoomShowRunnable implements Runnable {
    final ZoomControlsHelper helper;
    final TextViewZoomControl control;
    /**
     * Holds disablePageScroll in the helper form and animate in the control form; run reads it
     * only in the control branch.
     */
    final boolean flag;

    ZoomShowRunnable(ZoomControlsHelper helper, boolean disablePageScroll) {
        this.helper = helper;
        this.control = null;
        this.flag = disablePageScroll;
    }

    ZoomShowRunnable(TextViewZoomControl control, boolean animate) {
        this.helper = null;
        this.control = control;
        this.flag = animate;
    }

    public void run() {
        if (helper != null) {
            helper.updateZoomEnabled();
            helper.animateTo(View.VISIBLE, 0.0f, 1.0f);
            helper.scheduleHide(ZoomControlsHelper.zoomTimeout);
        } else {
            if (flag) {
                control.show();
            } else {
                control.setVisibility(View.VISIBLE);
            }
            control.scheduleHide(TextViewZoomControl.ZOOM_TIMEOUT);
        }
    }
}
