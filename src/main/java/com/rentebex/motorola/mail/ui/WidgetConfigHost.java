/*
 * Puts a context and a chosen SharedPreferences into one ContextWrapper, so code given this host
 * can reach both.
 */
package com.rentebex.motorola.mail.ui;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

/**
 * The widget settings host: the context whose preferences hold the widget's choices.
 */
class WidgetConfigHost {
    final Target activity;

    WidgetConfigHost(Context context, SharedPreferences preferences) {
        this.activity = new Target(context, preferences);
    }

    /**
     * All Context calls go to the wrapped context; the preferences field is held separately and is
     * not what getSharedPreferences returns, since that is not overridden.
     */
    static final class Target extends ContextWrapper {
        final SharedPreferences preferences;

        Target(Context context, SharedPreferences preferences) {
            super(context);
            this.preferences = preferences;
        }
    }
}
