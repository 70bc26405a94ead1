/*
 * Writes the hour and minute from the time picker into the edit screen's shared reminderDate and
 * shows the result, formatted with the activity's timeFormat, on the button that opened the
 * picker.
 */
package com.rentebex.motorola.mail.ui.tasks;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;

/**
 * Puts the picked time into the reminder of the edited task and onto the clicked button.
 */
class TaskTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final TasksEditActivity activity;
    private final View view;

    TaskTimeSetListener(TasksEditActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onTimeSet(TimePicker picker, int hourOfDay, int minute) {
        activity.reminderDate.setHours(hourOfDay);
        activity.reminderDate.setMinutes(minute);
        // Seconds are cleared so a picked 9:30 is stored as exactly 9:30:00; the date part of
        // reminderDate is left unchanged.
        activity.reminderDate.setSeconds(0);
        ((Button) view).setText(activity.timeFormat.format(activity.reminderDate));
    }
}
