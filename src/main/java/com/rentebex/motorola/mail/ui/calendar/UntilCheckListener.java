/*
 * Keeps the until button of an EditEvent enabled exactly while the box this listens to is ticked.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.widget.CompoundButton;

/**
 * The until date can be picked only while the until box is checked.
 */
class UntilCheckListener implements CompoundButton.OnCheckedChangeListener {
    final EditEvent editEvent;

    UntilCheckListener(EditEvent editEvent) {
        this.editEvent = editEvent;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Called on every change of checked state, including changes made through setChecked, so
        // the button follows both user taps and code.
        editEvent.untilButton.setEnabled(isChecked);
    }
}
