/*
 * Each tap asks the activity for the opposite of its current header state, so taps alternate
 * between the summary and the detail list.
 */
package com.rentebex.motorola.mail.viewer;

import android.view.View;

/**
 * A tap on the header switches between the summary and the detail list.
 */
class HeaderClickListener implements View.OnClickListener {
    final EmlViewActivity activity;

    HeaderClickListener(EmlViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleDetailView(!activity.isHeaderShown());
    }
}
