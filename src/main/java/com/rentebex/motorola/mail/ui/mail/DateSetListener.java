package com.rentebex.motorola.mail.ui.mail;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.rentebex.motorola.mail.R;

import java.util.Date;

/**
 * Handles date changes of the "start" and "end" date fields
 */
class DateSetListener implements DatePickerDialog.OnDateSetListener {
    /**
     * pointer to the parent SearchController
     */
    final SearchController owner;

    /**
     * the date button whose date is being changed
     */
    View view;

    /**
     * Constructor
     */
    public DateSetListener(SearchController _owner, View _view) {
        owner = _owner;
        view = _view;
    }

    /**
     * Handles all date changes & adjust the "start" and "end" dates after a user action
     *
     * @param datePicker the source DatePicker
     * @param year the new year
     * @param month the new month
     * @param dayOfMonth the new day of month
     */
    public void onDateSet(DatePicker datePicker, int year, int month,
            int dayOfMonth) {
        // Captured once so every clamp below compares against the same instant.
        Date currentDate = new Date();
        Button startDateButton = (Button)owner.searchView.findViewById(R.id.start_date);
        // Identity comparison: any view other than the start button is handled as the end date
        // button.
        if (view == startDateButton) {
            // Only a real change to an existing search resets the count; picking the same day
            // again keeps it. Date.getYear counts from 1900, so the picker year is shifted by
            // 1900; months are 0-based on both sides.
            if (!owner.newSearch &&
                    ((owner.startDate.getYear() != year-1900) ||
                    (owner.startDate.getMonth() != month) ||
                    (owner.startDate.getDate() != dayOfMonth)
                    )) {
                owner.totalCount = -1;
                owner.updateSearchLayout(true);
            }

            // Only the calendar day is replaced; the time of day already held in startDate is
            // kept.
            owner.startDate.setYear(year-1900);
            owner.startDate.setMonth(month);
            owner.startDate.setDate(dayOfMonth);

            // Update the end date if necessary
            if (owner.startDate.after(currentDate)) {
                owner.startDate.setYear(currentDate.getYear());
                owner.startDate.setMonth(currentDate.getMonth());
                owner.startDate.setDate(currentDate.getDate());
                owner.endDate.setYear(currentDate.getYear());
                owner.endDate.setMonth(currentDate.getMonth());
                owner.endDate.setDate(currentDate.getDate());
            } else if (owner.startDate.after(owner.endDate)) {
                owner.endDate.setYear(owner.startDate.getYear());
                owner.endDate.setMonth(owner.startDate.getMonth());
                owner.endDate.setDate(owner.startDate.getDate());
            }
        } else {
            if (!owner.newSearch &&
                    ((owner.endDate.getYear() != year-1900) ||
                    (owner.endDate.getMonth() != month) ||
                    (owner.endDate.getDate() != dayOfMonth)
                    )) {
                owner.totalCount = -1;
                owner.updateSearchLayout(true);
            }

            owner.endDate.setYear(year-1900);
            owner.endDate.setMonth(month);
            owner.endDate.setDate(dayOfMonth);

            // Update the start date if necessary
            if (owner.endDate.after(currentDate)) {
                owner.endDate.setYear(currentDate.getYear());
                owner.endDate.setMonth(currentDate.getMonth());
                owner.endDate.setDate(currentDate.getDate());
            } else if (owner.endDate.before(owner.startDate)) {
                owner.startDate.setYear(owner.endDate.getYear());
                owner.startDate.setMonth(owner.endDate.getMonth());
                owner.startDate.setDate(owner.endDate.getDate());
            }
        }

        // Update the button labels
        owner.updateDateButtons();
    }
}
