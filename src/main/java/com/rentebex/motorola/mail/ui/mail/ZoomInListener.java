/*
 * Zooms the helper's web view in, refreshes which zoom buttons are enabled, then schedules a hide
 * after zoomTimeout, so the controls stay up after each tap.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.view.View;

/**
 * Zooms the web view in and keeps the controls up a while longer.
 */
class ZoomInListener implements View.OnClickListener {
    final ZoomControlsHelper helper;

    ZoomInListener(ZoomControlsHelper helper) {
        this.helper = helper;
    }

    public void onClick(View v) {
        helper.webView.zoomIn();
        helper.updateZoomEnabled();
        helper.scheduleHide(ZoomControlsHelper.zoomTimeout);
    }
}
