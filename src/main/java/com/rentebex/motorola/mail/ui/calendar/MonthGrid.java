/*
 * Adds no behaviour of its own: a MonthDisplayHelper under this name, with month counted from 0
 * and the week start in Calendar numbering.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.util.MonthDisplayHelper;

/**
 * The 6x7 grid of one month (rows are weeks, columns weekdays from the week start, in Calendar
 * numbering): day at a cell, cell of a day, and paging to the neighbouring months.
 */
public class MonthGrid extends MonthDisplayHelper {
    public MonthGrid(int year, int month, int weekStartDay) {
        super(year, month, weekStartDay);
    }
}
