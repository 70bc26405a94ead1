/*
 * Plain holder for one event row's views and that row's list position. It has no behavior of its
 * own.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentebex.motorola.mail.ui.common.CategoryColorView;

class EventViewHolder {
    public View rootView;
    TextView titleView;
    TextView timeView;
    TextView locationView;
    FrameLayout stripeLayout;
    TextView statusText;
    CategoryColorView colorView;
    LinearLayout extraLayout;

    int position;
}
