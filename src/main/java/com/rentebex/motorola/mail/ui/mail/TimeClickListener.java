/*
 * Opens a TimePickerDialog set to the hour and minute of the Date it was built with, and hands the
 * chosen time to a TimeSetListener tied to the clicked button.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.app.TimePickerDialog;
import android.view.View;

import java.util.Date;

/**
 * A time button of the out-of-office screen: opens a time picker on the time it holds.
 */
class TimeClickListener implements View.OnClickListener {
    final OutOfOfficeActivity activity;
    final Date date;

    TimeClickListener(OutOfOfficeActivity activity, Date date) {
        this.activity = activity;
        this.date = date;
    }

    public void onClick(View v) {
        // The clock follows the device's 12/24-hour setting; getHours and getMinutes read the Date
        // in the local time zone.
        new TimePickerDialog(activity, new TimeSetListener(activity, v), date.getHours(),
                date.getMinutes(), android.text.format.DateFormat.is24HourFormat(activity)).show();
    }
}
