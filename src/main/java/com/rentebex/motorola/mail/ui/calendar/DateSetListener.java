/*
 * Turns the date picked in the month screen's go-to dialog into local midnight of that day and
 * moves the screen there through goToTime.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.app.DatePickerDialog;
import android.text.format.Time;
import android.widget.DatePicker;

/**
 * "Go to" of the month screen.
 */
class DateSetListener implements DatePickerDialog.OnDateSetListener {
    final MonthActivity activity;

    DateSetListener(MonthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int monthDay) {
        Time time = new Time();
        // Seconds, minutes and hours are 0; Time and the picker both count months from 0, so month
        // passes through unchanged.
        time.set(0, 0, 0, monthDay, month, year);
        // normalize(true) ignores any daylight-saving flag and returns the milliseconds that
        // goToTime takes.
        activity.goToTime(time.normalize(true));
    }
}
