/*
 * Tracks a selected cell in a month grid of week rows and day columns 0 to 6, and moves it by day
 * or by week. When a move leaves the current month, the base class switches month and the cell
 * lands on the matching day there. Each move method returns true exactly when the month changed,
 * whatever its variable is named.
 */
package com.rentebex.motorola.mail.ui.calendar;

public class MonthGridCursor
    extends MonthGrid
{
    private int row;
    private int column;

    /**
     * The cursor starts on the cell holding the given day.
     */
    public MonthGridCursor(int year, int month, int day, int wfwd)
    {
        super(year, month, wfwd);
        this.row = getRowOf(day);
        this.column = getColumnOf(day);
    }

    public void setPosition(int week, int dayOfWeek)
    {
        this.row = week;
        this.column = dayOfWeek;
    }

    public int getValue()
    {
        return getDayAt(this.row, this.column);
    }

    /**
     * Returns 0 inside the current month and -1 for outside cells in row 0, which lead into the
     * month. It returns 1 for every other outside cell.
     */
    public int getDirection()
    {
        int direction;
        if (isWithinCurrentMonth(this.row, this.column)) {
            direction = 0;
        }
        else if (this.row == 0) {
            direction = -1;
        }
        else {
            direction = 1;
        }

        return direction;
    }

    public boolean isAt(int week, int dayOfWeek)
    {
        return this.row == week && this.column == dayOfWeek;
    }

    /**
     * Moving up from the month's first row switches to the previous month. The cursor then takes
     * the lowest row, searching upward from 5, whose cell in this column falls inside that month.
     */
    public boolean movePreviousWeek()
    {
        boolean startOfYear = false;
        if (isWithinCurrentMonth(this.row - 1, this.column)) {
            this.row -= 1;
        }
        else {
            previousMonth();
            this.row = 5;
            while (!isWithinCurrentMonth(this.row, this.column)) {
                this.row -= 1;
            }

            startOfYear = true;
        }

        return startOfYear;
    }

    /**
     * Mirror of the upward move: past the month's last row it switches to the next month and scans
     * down from row 0 to the first in-month cell in this column.
     */
    public boolean moveNextWeek()
    {
        boolean startOfNextYear = false;
        if (isWithinCurrentMonth(this.row + 1, this.column)) {
            this.row += 1;
        }
        else {
            nextMonth();
            this.row = 0;
            while (!isWithinCurrentMonth(this.row, this.column)) {
                this.row += 1;
            }

            startOfNextYear = true;
        }

        return startOfNextYear;
    }

    /**
     * Stepping back from column 0 wraps to column 6 of the row above. If that cell is outside the
     * month, the cursor jumps to the previous month's last day.
     */
    public boolean movePreviousDay()
    {
        if (this.column == 0) {
            this.row -= 1;
            this.column = 6;
        }
        else {
            this.column -= 1;
        }

        boolean startOfYear = false;
        if (!isWithinCurrentMonth(this.row, this.column)) {
            previousMonth();
            int lastDay = getNumberOfDaysInMonth();
            this.row = getRowOf(lastDay);
            this.column = getColumnOf(lastDay);
            startOfYear = true;
        }

        return startOfYear;
    }

    /**
     * Example: from column 6 the cursor goes to column 0 of the next row. If that cell is outside
     * the month, it moves to the next month and scans row 0 from column 0 to the first day.
     */
    public boolean moveNextDay()
    {
        if (this.column == 6) {
            this.row += 1;
            this.column = 0;
        }
        else {
            this.column += 1;
        }

        boolean startOfNextYear = false;
        if (!isWithinCurrentMonth(this.row, this.column)) {
            nextMonth();
            this.row = 0;
            this.column = 0;
            while (!isWithinCurrentMonth(this.row, this.column)) {
                this.column += 1;
            }

            startOfNextYear = true;
        }

        return startOfNextYear;
    }
}
