/*
 * Flips the activity's detail section on each click: toggleInformation(false) when
 * isDetailDisplayed is true, and toggleInformation(true) otherwise.
 */
package com.rentebex.motorola.mail.smime;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
    final SMimeViewActivity activity;

    ToggleClickListener(SMimeViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.isDetailDisplayed()) {
            activity.toggleInformation(false);
        } else {
            activity.toggleInformation(true);
        }
    }
}
