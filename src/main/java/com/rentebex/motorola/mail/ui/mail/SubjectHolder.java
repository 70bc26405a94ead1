/*
 * Mutable pair of views with no behaviour of its own.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.view.View;

/**
 * The two subject views whose marquee is started by selecting them.
 */
class SubjectHolder {
    View firstView;
    View secondView;
}
