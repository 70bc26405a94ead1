/*
 * Forwards the checkbox state straight to OutOfOfficeActivity.setDateControlsEnabled, so checking
 * enables and unchecking disables the date and time controls.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.widget.CompoundButton;

/**
 * "Only during this time": enables the date and time buttons.
 */
class TimeBaseCheckListener implements CompoundButton.OnCheckedChangeListener {
    final OutOfOfficeActivity activity;

    TimeBaseCheckListener(OutOfOfficeActivity activity) {
        this.activity = activity;
    }

    public void onCheckedChanged(CompoundButton button, boolean checked) {
        activity.setDateControlsEnabled(checked);
    }
}
