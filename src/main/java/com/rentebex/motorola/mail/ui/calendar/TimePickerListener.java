/*
 * Opens a time picker for the start or end time and updates the edit screen after a choice. Which
 * one is edited depends on the Time object it was built with. Both times are changed in place on
 * the EditEvent, and all four date and time buttons are redrawn before onDateRangeChanged is told.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.app.TimePickerDialog;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.view.View;
import android.widget.TimePicker;

/**
 * Start and end time buttons. A new start keeps the event's length; an end before the start is
 * moved back to the start.
 */
class TimePickerListener implements View.OnClickListener, TimePickerDialog.OnTimeSetListener {
    final EditEvent editEvent;
    /**
     * Must be the same object as editEvent.startTime or endTime; onTimeSet compares by identity.
     */
    private final Time time;

    TimePickerListener(EditEvent editEvent, Time time) {
        this.editEvent = editEvent;
        this.time = time;
    }

    @Override
    public void onClick(View v) {
        new TimePickerDialog(editEvent, this, time.hour, time.minute, DateFormat.is24HourFormat(editEvent)).show();
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        Time start = editEvent.startTime;
        Time end = editEvent.endTime;
        // Identity check: any Time that is not the start object is treated as the end.
        if (time == start) {
            // The length is taken before the start moves, so an event from 10:00 to 11:30 moved to
            // 14:00 ends at 15:30, even on another date.
            long length = end.toMillis(true) - start.toMillis(true);
            start.hour = hourOfDay;
            start.minute = minute;
            long startMillis = start.normalize(true);
            end.set(startMillis + length);
        } else {
            end.hour = hourOfDay;
            end.minute = minute;
            end.normalize(true);
            // An end chosen before the start collapses to the start, leaving a zero-length event.
            if (end.before(start)) {
                end.set(start);
            }
        }
        // Every button is redrawn because a change to one time can move the other's date.
        long startMillis = start.toMillis(true);
        long endMillis = end.toMillis(true);
        editEvent.setDate(editEvent.startDateButton, startMillis);
        editEvent.setDate(editEvent.endDateButton, endMillis);
        editEvent.setTime(editEvent.startTimeButton, startMillis);
        editEvent.setTime(editEvent.endTimeButton, endMillis);
        editEvent.onDateRangeChanged(start, end);
    }
}
