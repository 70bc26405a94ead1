/*
 * Opens a time picker that starts at the hour and minute of the due date given at construction, in
 * the device's 12- or 24-hour style. The chosen time goes to a TaskTimeSetListener together with
 * the clicked view.
 */
package com.rentebex.motorola.mail.ui.tasks;

import android.app.TimePickerDialog;
import android.text.format.DateFormat;
import android.view.View;

import java.util.Date;

class TimePickerClickListener implements View.OnClickListener {
	final TasksEditActivity activity;
	/**
	 * Kept by reference and read only on click, so changes made to this same Date object show up
	 * in the picker.
	 */
	private Date dueDate;

	public TimePickerClickListener(TasksEditActivity activity, Date dueDate) {
		this.activity = activity;
		this.dueDate = dueDate;
	}

	@Override
	public void onClick(View view) {
		TimePickerDialog timePickerDialog = new TimePickerDialog(activity,
				new TaskTimeSetListener(activity, view), dueDate.getHours(), dueDate.getMinutes(),
				DateFormat.is24HourFormat(activity));

		timePickerDialog.show();
	}
}
