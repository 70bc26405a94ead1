/*
 * Runnable that FullscreenButton.setShown posts to show the button. It makes the button visible
 * and fades it from transparent to opaque, and when animate is true it also queues the auto-hide.
 */
package com.rentebex.motorola.mail.viewer.ui;

import android.view.View;

class FadeInTask implements Runnable {

    final FullscreenButton button;

    final boolean animate;

    FadeInTask(FullscreenButton instance, boolean animate) {
        this.button = instance;
        this.animate = animate;
    }

    @Override
    public void run() {
        if (animate) {
            button.scheduleHide(FullscreenButton.zoomTimeout);
            button.setVisibility(View.VISIBLE);
        } else {
            button.setVisibility(View.VISIBLE);
        }

        button.animateVisibility(View.VISIBLE, 0F, 1F);
    }
}
