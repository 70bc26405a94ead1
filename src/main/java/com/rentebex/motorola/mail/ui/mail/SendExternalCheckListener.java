/*
 * Passes the checkbox state straight to setMessageControlsEnabled, so unchecking disables the
 * external message controls and checking enables them again.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.widget.CompoundButton;

/**
 * "Reply to senders outside the organisation": enables the external message controls.
 */
class SendExternalCheckListener implements CompoundButton.OnCheckedChangeListener {
    final OutOfOfficeActivity activity;

    SendExternalCheckListener(OutOfOfficeActivity activity) {
        this.activity = activity;
    }

    public void onCheckedChanged(CompoundButton button, boolean checked) {
        activity.setMessageControlsEnabled(checked);
    }
}
