/*
 * Applies a date picked for either the start or the end button to the event being edited, then
 * refreshes the editor's date buttons and end time button. Both Time values are worked on as
 * copies. They are written back only when both normalize to a valid time.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.app.DatePickerDialog;
import android.text.format.Time;
import android.view.View;
import android.widget.DatePicker;

class EventDateSetListener implements DatePickerDialog.OnDateSetListener
{
    View dateButton;

    final EditEvent editEvent;

    public EventDateSetListener(EditEvent editEvent, View dateButton)
    {
      this.editEvent = editEvent; this.dateButton = dateButton;
    }

    public void onDateSet(DatePicker datePicker, int year, int month, int monthDay)
    {
        Time start = new Time(this.editEvent.startTime);
        Time end = new Time(this.editEvent.endTime);
        long startMillis;
        long endMillis;
        // Example: a start of Mar 30 and an end of Apr 2 give diffs of 0 years, 1 month and -28
        // days. Picking Jan 30 sets the end to month Feb, day 2, which gives Feb 2 after
        // normalize.
        if (this.dateButton == this.editEvent.startDateButton) {
            // moving the start date keeps the event's length
            int yearDiff = end.year - start.year;
            int monthDiff = end.month - start.month;
            int dayDiff = end.monthDay - start.monthDay;

            start.year = year;
            start.month = month;
            start.monthDay = monthDay;
            startMillis = start.normalize(true);

            end.year = (year + yearDiff);
            end.month = (month + monthDiff);
            end.monthDay = (monthDay + dayDiff);
            endMillis = end.normalize(true);
        } else {
            // Changing the end leaves the start as is.
            startMillis = start.toMillis(true);

            end.year = year;
            end.month = month;
            end.monthDay = monthDay;
            endMillis = end.normalize(true);
            // the end may not lie before the start
            if (end.before(start)) {
                // Clamps the end to a zero-length event instead of rejecting the choice.
                end.set(start);
                endMillis = startMillis;
            }
        }
        // normalize and toMillis return -1 when the time cannot be computed, and in that case
        // nothing is changed.
        if (startMillis != -1L && endMillis != -1L) {
            this.editEvent.startTime.set(start);
            this.editEvent.endTime.set(end);
            this.editEvent.setDate(this.editEvent.startDateButton, startMillis);
            this.editEvent.setDate(this.editEvent.endDateButton, endMillis);
            this.editEvent.setTime(this.editEvent.endTimeButton, endMillis);
            this.editEvent.onDateRangeChanged(start, end);
        }
    }
}
