/*
 * Keeps the out-of-office form in line with its master switch: three controls follow the switch
 * directly, and the date and message groups follow it only while their own checkboxes are also
 * checked.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.widget.CompoundButton;

/**
 * "Out of office" on/off: enables the other controls with it.
 */
class UseOofCheckListener implements CompoundButton.OnCheckedChangeListener {
    final OutOfOfficeActivity activity;

    UseOofCheckListener(OutOfOfficeActivity activity) {
        this.activity = activity;
    }

    public void onCheckedChanged(CompoundButton button, boolean checked) {
        activity.timeBasedCheck.setEnabled(checked);
        activity.internalMessageEdit.setEnabled(checked);
        activity.sendExternalCheck.setEnabled(checked);
        // Both conditions must hold, so turning the switch on leaves the date controls off while
        // time-based is unchecked.
        activity.setDateControlsEnabled(checked && activity.timeBasedCheck.isChecked());
        activity.setMessageControlsEnabled(checked && activity.sendExternalCheck.isChecked());
    }
}
