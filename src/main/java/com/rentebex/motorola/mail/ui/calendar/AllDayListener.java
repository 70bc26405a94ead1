/*
 * Hides EditEvent's start and end time buttons while the all-day box is checked, and shows them
 * again when it is cleared.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.view.View;
import android.widget.CompoundButton;

/**
 * An all-day event has no times: the time buttons hide while the box is checked.
 */
class AllDayListener implements CompoundButton.OnCheckedChangeListener {
    final EditEvent editEvent;

    AllDayListener(EditEvent editEvent) {
        this.editEvent = editEvent;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // GONE rather than INVISIBLE, so the hidden buttons take up no layout space.
        int visibility = isChecked ? View.GONE : View.VISIBLE;
        editEvent.startTimeButton.setVisibility(visibility);
        editEvent.endTimeButton.setVisibility(visibility);
    }
}
