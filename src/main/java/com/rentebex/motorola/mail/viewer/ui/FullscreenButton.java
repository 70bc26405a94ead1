/*
 * Image button that switches between a full-screen and a default-screen icon and hides itself
 * after a timeout. setShown records the wanted state. Showing posts a FadeInTask through a
 * ButtonHandler bound to this button, while hiding happens at once with a fade-out. scheduleHide
 * sends message 1 to that handler after a delay, and each call cancels the previous one, so
 * repeated touches keep the button up.
 */
package com.rentebex.motorola.mail.viewer.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;

import com.rentebex.motorola.mail.R;

public class FullscreenButton extends ImageButton {

    /**
     * The platform zoom-controls timeout in milliseconds, which every caller here uses as the hide
     * delay.
     */
    public static final int zoomTimeout = (int) ViewConfiguration.getZoomControlsTimeout();

    /**
     * Initialised to true and never changed in this class, so scheduleHide always queues a hide.
     */
    private boolean autoHide = true;

    private boolean defaultScreen = false;

    private boolean shown = false;

    private Runnable showTask;

    private Handler handler = new ButtonHandler(this);

    public FullscreenButton(Context context) {
        super(context);
        this.setVisibility(View.GONE);
    }

    public FullscreenButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.setVisibility(View.GONE);
    }

    public void setShown(boolean shown, boolean animate) {
        // Nothing to do when the requested state is already the visible state
        if ((this.shown == shown) && (((this.shown) && (getVisibility() == View.VISIBLE)) || ((!this.shown) && (getVisibility() == View.GONE)))) {
            return;
        }
        this.shown = shown;
        if (shown) {
            // The first FadeInTask is kept and reused, so the animate value from the first show
            // request applies to every later show.
            if (showTask == null) {
                showTask = new FadeInTask(this, animate);
            }
            handler.post(showTask);
        } else {
            // Cancels a pending auto-hide so it cannot fire after this explicit hide.
            handler.removeMessages(1);
            if (animate) {
                setVisibility(View.GONE);
            } else {
                setVisibility(View.GONE);
            }

            animateVisibility(View.GONE, 1F, 0F);
        }
    }

    final void animateVisibility(int visibility, float from, float to) {
        AlphaAnimation anim = new AlphaAnimation(from, to);
        // The fade lasts 500 ms, and the target visibility is set right after the animation
        // starts.
        anim.setDuration(500);
        startAnimation(anim);

        setVisibility(visibility);
    }

    public void scheduleHide(int delay) {
        if (!autoHide)
            return;
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, delay);
    }

    public void showFullScreenIcon() {
        setIcon(R.drawable.btn_full_screen);
        defaultScreen = false;
    }

    private void setIcon(int id) {
        setImageResource(id);
    }

    public void showDefaultScreenIcon() {
        setIcon(R.drawable.btn_default_screen);
        defaultScreen = true;
    }

    public boolean isDefaultScreen() {
        return defaultScreen;
    }
}
