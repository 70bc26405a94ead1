/*
 * Click listener that closes the GAL detail activity it was built for.
 */
package com.rentebex.motorola.mail.ui;

import android.view.View;

class GalCloseListener implements View.OnClickListener {

    final GalDetailActivity activity;

    GalCloseListener(GalDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
