/*
 * Callbacks a calendar view uses to query and drive its host: editing and touch state, selected
 * time, refresh, back and date picker.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.text.format.Time;

public interface CalendarViewHost {
    public boolean isEditing();

    public boolean isTouchActive();

    public void onBackPressed();

    public boolean setSelectedTime(Time mSelectedTime);

    public void refresh();

    public long getTimeMillis();

    public void showDatePicker();
}
