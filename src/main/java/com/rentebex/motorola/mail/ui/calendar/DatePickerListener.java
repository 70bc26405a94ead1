/*
 * Opens a date picker on each click of a start or end button, seeded from the year, month and day
 * of the Time passed in. The result goes to a new EventDateSetListener that knows which button was
 * clicked.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.app.DatePickerDialog;
import android.text.format.Time;
import android.view.View;

/**
 * Start and end date buttons: the picker opens on the given time, and the chosen date goes to
 * EventDateSetListener with the clicked button.
 */
class DatePickerListener implements View.OnClickListener {
    final EditEvent editEvent;
    private final Time time;

    DatePickerListener(EditEvent editEvent, Time time) {
        this.editEvent = editEvent;
        this.time = time;
    }

    @Override
    public void onClick(View v) {
        // The Time is read at click time, not at construction, so later changes to that object
        // show up in the next picker; month is 0-based in both Time and the picker.
        new DatePickerDialog(editEvent, new EventDateSetListener(editEvent, v), time.year, time.month,
                time.monthDay).show();
    }
}
