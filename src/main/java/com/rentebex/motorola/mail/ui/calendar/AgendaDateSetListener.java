/*
 * Receives the date chosen in the agenda's date picker and moves the agenda to that day, given as
 * epoch milliseconds.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.widget.DatePicker;

import java.util.Calendar;

class AgendaDateSetListener implements android.app.DatePickerDialog.OnDateSetListener
{
    final AgendaActivity activity;

    AgendaDateSetListener(AgendaActivity agendaactivity)
    {
        this.activity = agendaactivity;
    }

    public void onDateSet(DatePicker datePicker, int year, int month, int day)
    {
        (new StringBuilder(String.valueOf(String.valueOf(String.valueOf(month + 1)) + " /"))).append(String.valueOf(day)).append(" /").append(String.valueOf(year)).toString();
        // Only year, month and day are replaced, so the hour, minute, second and millisecond of
        // the current moment stay in the result. DatePicker months are zero-based, as Calendar
        // expects.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        this.activity.goToDate(calendar.getTimeInMillis());
    }
}
