/*
 * A plain WebView subclass; its attribute-set constructor is the one layout inflation calls, so
 * XML layouts can name it.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView the message, task and viewer layouts name for showing HTML bodies.
 */
public class GestureFilterWebView extends WebView {

    public GestureFilterWebView(Context context) {
        super(context);
    }

    public GestureFilterWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
