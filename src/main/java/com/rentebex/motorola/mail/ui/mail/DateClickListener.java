/*
 * Opens a DatePickerDialog for one of two owners; the constructor used decides which owner field
 * is set while the other stays null. For the search bar, the picked date goes to a DateSetListener
 * that is given the clicked view. For the out-of-office screen, the held Date object is changed in
 * place and the labels are refreshed. setDate swaps the held object, and the next click shows the
 * new date.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;

import java.util.Date;

/**
 * A date button of the search bar or of the out-of-office screen: opens a date picker on the
 * date it holds.
 */
class DateClickListener implements View.OnClickListener {
    final SearchController searchController;
    final OutOfOfficeActivity oofActivity;
    Date date;

    DateClickListener(SearchController owner, Date date) {
        this.searchController = owner;
        this.oofActivity = null;
        this.date = date;
    }

    DateClickListener(OutOfOfficeActivity owner, Date date) {
        this.searchController = null;
        this.oofActivity = owner;
        this.date = date;
    }

    void setDate(Date date) {
        this.date = date;
    }

    public void onClick(View v) {
        // With no date held, the picker opens on the current day.
        Date shown = (date != null) ? date : new Date();
        DatePickerDialog.OnDateSetListener listener;
        if (searchController != null) {
            listener = new DateSetListener(searchController, v);
        } else {
            listener = new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
                    // java.util.Date counts years from 1900 while the picker reports full years,
                    // so a picked year Y is stored as Y - 1900; months are 0-based in both.
                    date.setYear(year - 1900);
                    date.setMonth(month);
                    date.setDate(dayOfMonth);
                    oofActivity.updateDateTimeLabels();
                }
            };
        }
        // Adds the 1900 offset back so the picker opens on the held year.
        new DatePickerDialog(v.getContext(), listener, shown.getYear() + 1900, shown.getMonth(),
                shown.getDate()).show();
    }
}
