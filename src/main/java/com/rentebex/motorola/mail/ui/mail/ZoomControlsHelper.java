/*
 * Manages a ZoomControls widget tied to a WebView. It creates the controls hidden, wires the
 * zoom-in and zoom-out listeners, and shows or hides the controls on request. Showing is posted
 * through a Handler as a single reused ZoomShowRunnable. Hiding cancels any pending message 1,
 * sets the widget gone and runs a fade-out. scheduleHide replaces any pending message 1 with one
 * sent after the given delay, but only while enabled is true.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.widget.ZoomControls;

public class ZoomControlsHelper {
    /**
     * Timeout, in milliseconds, that the platform uses for zoom controls.
     */
    public static final int zoomTimeout = (int) ViewConfiguration.getZoomControlsTimeout();
    /**
     * Length of the fade animation in milliseconds.
     */
    private static final int fadeDuration = 500;

    private Handler handler;
    private Runnable showRunnable;
    private boolean enabled = true;
    /**
     * Requested state, which can differ from the widget's actual visibility; setVisible compares
     * the two.
     */
    private boolean visible = false;
    
    WebView webView;
    ZoomControls zoomControls;
    
    public ZoomControlsHelper(Context context, WebView view) {
        handler = new ZoomHandler (this);

        zoomControls = new ZoomControls(context);
        webView = view;
        // View starts invisible - visibility toggled by zoom actions and timer.
        zoomControls.setVisibility(View.GONE);
        zoomControls.setOnZoomInClickListener(new ZoomInListener (this));
        zoomControls.setOnZoomOutClickListener(new ZoomOutListener (this));
    }

    public void setVisible (boolean visible, boolean disablePageScroll) {
        // Returns early only when the requested state equals the recorded one and the widget
        // already matches it. For example, if visible is true but the widget is GONE, the show is
        // posted again.
        if (this.visible == visible
                && ((this.visible && this.zoomControls.getVisibility() == View.VISIBLE) 
                        || 
                    (!this.visible && this.zoomControls.getVisibility() == View.GONE))) {
            return;
        }
        this.visible = visible;
        if (visible) {
            // The runnable is created once with the first disablePageScroll value; later calls
            // reuse it whatever they pass.
            if (showRunnable == null) {
                showRunnable = new ZoomShowRunnable (this, disablePageScroll);
            }
            handler.post(showRunnable);
        } else {
            handler.removeMessages(1);
            if (disablePageScroll) {
                zoomControls.setVisibility(View.GONE);
            } else {
                zoomControls.setVisibility(View.GONE);
            }
            // Fades from fully opaque to transparent over 500 ms and leaves the widget GONE.
            animateTo(View.GONE, 1.0f, 0.0f);
        }
    }
    
    final void animateTo (int visibility, float start, float end) {
        AlphaAnimation animation = new AlphaAnimation(start, end);
        animation.setDuration(fadeDuration);
        this.zoomControls.startAnimation(animation);
        // The new visibility is applied right after the animation starts, not when it ends.
        this.zoomControls.setVisibility(visibility);
    }
    
    public void scheduleHide (int delay) {
        if (this.enabled) {
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed (1, delay);
        }
    }
    public boolean isVisible () {
        return zoomControls.getVisibility() == View.VISIBLE;
    }
    
    public View getView () {
        return zoomControls;
    }

    // Enables both zoom directions.
    public void updateZoomEnabled () {
        zoomControls.setIsZoomInEnabled(true);
        zoomControls.setIsZoomOutEnabled(true);
    }

}
