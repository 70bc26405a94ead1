/*
 * Opens a date picker seeded from the given Time and passes the picked date, with the clicked
 * button, to the editor's date listener.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.app.DatePickerDialog;
import android.text.format.Time;
import android.view.View;

class DatePickerButtonClickListener implements View.OnClickListener
{
  private Time time;
  final EditEvent editEvent;

  public DatePickerButtonClickListener(EditEvent e, Time t)
  {
    this.editEvent = e; this.time = t;
  }

  public void onClick(View v)
  {
    // Time's zero-based month matches what DatePickerDialog expects. The fields are read at click
    // time, so later changes to the Time show up.
    new DatePickerDialog(this.editEvent, new EditEventDateSetListener(this.editEvent, v), this.time.year, this.time.month, this.time.monthDay).show();
  }
}
