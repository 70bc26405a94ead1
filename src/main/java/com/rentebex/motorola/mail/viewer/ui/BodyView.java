/*
 * Hosts the message body and a fullscreen toggle button, and shows the button and the web zoom
 * controls whenever the user touches the area. setup must run after the layout is inflated. It
 * stores the ToggleListener, wraps the given WebView in a ZoomControlsHelper and hooks the button
 * to a ButtonClickListener, which reads this view's callback and fullscreenButton fields directly.
 */
package com.rentebex.motorola.mail.viewer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.ui.mail.ZoomControlsHelper;

public class BodyView extends RelativeLayout {

    ToggleListener callback;

    private ZoomControlsHelper webHelper;

    FullscreenButton fullscreenButton;

    public BodyView(Context context) {
        super(context);
    }

    public BodyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The layout must contain a FullscreenButton with id fullscreen_btn, or the cast or the
     * setOnClickListener call fails.
     */
    public void setup(ToggleListener callback, WebView view) {
        this.callback = callback;

        webHelper = new ZoomControlsHelper(getContext(), view);

        fullscreenButton = (FullscreenButton) findViewById(R.id.fullscreen_btn);

        fullscreenButton.setOnClickListener(new ButtonClickListener(this));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Before setup has run, touches pass straight through without showing anything.
        if (fullscreenButton == null) {
            return super.onInterceptTouchEvent(ev);
        }

        // A hidden button is faded in, while a visible one has its auto-hide pushed back each time
        // the finger moves.
        if (fullscreenButton.getVisibility() != View.VISIBLE) {
            fullscreenButton.setShown(true, true);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            fullscreenButton.scheduleHide(FullscreenButton.zoomTimeout);
        }

        if (webHelper != null && !webHelper.isVisible()) {
            webHelper.setVisible(true, true);
            webHelper.scheduleHide(FullscreenButton.zoomTimeout);
        }

        // The superclass still decides whether to intercept, so child views keep receiving the
        // events.
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * This and the next two methods need setup to have run first, because fullscreenButton is null
     * until then.
     */
    public void showFullScreen() {
        fullscreenButton.showFullScreenIcon();
    }

    public void showDefaultScreen() {
        fullscreenButton.showDefaultScreenIcon();
    }

    public boolean isDefaultScreen() {
        return fullscreenButton.isDefaultScreen();
    }

    public View getContentView() {
        return webHelper.getView();
    }
}
