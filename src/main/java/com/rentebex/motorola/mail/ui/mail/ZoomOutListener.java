/*
 * Zooms the helper's web view out, refreshes which zoom buttons are enabled, then schedules a hide
 * after zoomTimeout, so the controls stay up after each tap.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.view.View;

/**
 * Zooms the web view out and keeps the controls up a while longer.
 */
class ZoomOutListener implements View.OnClickListener {
    final ZoomControlsHelper helper;

    ZoomOutListener(ZoomControlsHelper helper) {
        this.helper = helper;
    }

    public void onClick(View v) {
        helper.webView.zoomOut();
        helper.updateZoomEnabled();
        helper.scheduleHide(ZoomControlsHelper.zoomTimeout);
    }
}
