/*
 * Writes the date picked for a repeating event's end into EditEvent.untilTime, keeping its time of
 * day, and shows the result on the button the picker was opened from.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;

/**
 * The until date picked for a repeating event.
 */
class EditEventDateSetListener implements DatePickerDialog.OnDateSetListener {
    final EditEvent editEvent;
    final View button;

    EditEventDateSetListener(EditEvent editEvent, View button) {
        this.editEvent = editEvent;
        this.button = button;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int monthDay) {
        editEvent.untilTime.year = year;
        editEvent.untilTime.month = month;
        editEvent.untilTime.monthDay = monthDay;
        // normalize(true) fixes the derived fields of untilTime and returns its milliseconds for
        // setDate; the stored view must be a Button, or the cast fails.
        long millis = editEvent.untilTime.normalize(true);
        editEvent.setDate((android.widget.Button) button, millis);
    }
}
