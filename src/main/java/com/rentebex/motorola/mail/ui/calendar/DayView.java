/*
 * Draws a week of busy time as a grid and turns touches into a selected four-hour slot.
 * computeFirstDay fixes the Julian day of the first column from selectedTime and the week-start
 * preference. reload asks the controller to fill busyBits and allDayCounts for those seven days.
 * layoutEvents derives the grid sizes that both onDraw and computeTimeAt use. Touches go to the
 * activity, whose detector calls back the handle methods; these pass them on to this view's
 * gesture listener, which picks cells through CellSelector.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.View;

/**
 * One week of busy times: seven day columns (from the week start) by six rows of four hours, with
 * an hour header on the left. Busy hours are shaded from the provider's busy bits; a tap opens a
 * new event at the touched slot.
 */
public class DayView extends View implements DayPageView, View.OnLongClickListener {
    static final int ROWS = 6;
    static final int COLUMNS = 7;
    /**
     * Six rows of four hours cover 0:00 to 24:00.
     */
    static final int HOURS_PER_ROW = 4;

    final CalendarActivity host;
    final Time selectedTime = new Time();
    final Time scratchTime = new Time();
    /**
     * Non-zero while a cell shows as pressed; onDraw highlights the selected cell only then.
     */
    int touchState;
    boolean touchActive;
    boolean needsRedraw = true;
    int cellHeight;
    int columnWidth;
    int leftMargin;
    int headerWidth;
    long calendarId = -1;
    int eventFlags;
    final CellSelector selector = new CellSelector();
    Dialog popupDialog;

    private final CalendarGestureListener2 gestures = new CalendarGestureListener2(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Bit h of busyBits[c] is set when hour h (0 to 23) of column c is busy; filled by the
     * controller in reload.
     */
    private final int[] busyBits = new int[COLUMNS];
    /**
     * Per column; any count above zero draws that day's header in red.
     */
    private final int[] allDayCounts = new int[COLUMNS];
    /**
     * Julian day of column 0; column c shows firstJulianDay + c.
     */
    private int firstJulianDay;
    /**
     * -1 here and in selectedColumn means no cell is selected.
     */
    private int selectedRow = -1;
    private int selectedColumn = -1;
    /**
     * Given to the controller in reload so that it can have the view redrawn.
     */
    private final Runnable repaint = new Runnable() {
        public void run() {
            needsRedraw = true;
            invalidate();
        }
    };

    public DayView(CalendarActivity activity) {
        super(activity);
        this.host = activity;
        selectedTime.setToNow();
        setFocusable(true);
        setOnLongClickListener(this);
        computeFirstDay();
    }

    /** Cell picking of the gesture listener. */
    class CellSelector {
        void select(int row, int column) {
            selectedRow = row;
            selectedColumn = column;
            // Passes the top-left pixel of the cell back through computeTimeAt, so selectedTime
            // becomes the start of that cell's slot; for example, row 2 and column 3 give hour 8
            // of day firstJulianDay + 3.
            selectedTime.set(computeTimeAt(leftMargin + headerWidth + column * (columnWidth + 1), row * cellHeight));
        }
    }

    void setFolderRowId(long folderRowId) {
        calendarId = folderRowId;
    }

    public long getFolderRowId() {
        return calendarId;
    }

    /**
     * Moves to the week containing time and clears the selection; the posted InvalidateRunnable
     * gets the time's milliseconds.
     */
    void setSelectedTime(Time time) {
        selectedTime.set(time);
        selectedRow = -1;
        selectedColumn = -1;
        computeFirstDay();
        post(new InvalidateRunnable(this, time.toMillis(true)));
    }

    /** Reads the busy bits of the week shown in the background. */
    void reload() {
        host.controller.loadBusyBits(firstJulianDay, COLUMNS, busyBits, allDayCounts, repaint);
    }

    /**
     * Steps back from selectedTime's day to the configured week start, comparing weekDay (0 to 6)
     * with the preference value minus one. Example: a Wednesday (weekDay 3) with getWeekStart 2
     * gives weekStart 1 and offset 2, so column 0 is two days earlier. A Sunday (weekDay 0) with
     * the same setting gives -1, which wraps to 6.
     */
    private void computeFirstDay() {
        long millis = selectedTime.toMillis(true);
        int julianDay = Time.getJulianDay(millis, selectedTime.gmtoff);
        int weekStart = CalendarPreferenceActivity.getWeekStart(getContext()) - 1;
        int offset = selectedTime.weekDay - weekStart;
        if (offset < 0) {
            offset += 7;
        }
        firstJulianDay = julianDay - offset;
    }

    /** Cell sizes from the view size. */
    void layoutEvents() {
        leftMargin = 0;
        // The header takes an eighth of the width. Each column gets the rest over seven, less one
        // pixel, which is the gap between columns. Example: 800 × 600 gives a header of 100 and
        // columns 99 wide every 100 pixels, with cells 100 high. Both sizes are at least 1, so
        // computeTimeAt never divides by zero.
        headerWidth = getWidth() / 8;
        columnWidth = Math.max(1, (getWidth() - leftMargin - headerWidth) / COLUMNS - 1);
        cellHeight = Math.max(1, getHeight() / ROWS);
    }

    /** The start of the four-hour slot at x, y. */
    long computeTimeAt(int x, int y) {
        // Inverse of the layout: x and y go to column and row, clamped to the grid, so touches on
        // the header or past the edge pick the nearest cell. With the 800 × 600 example, x 350 and
        // y 250 give column 2 and row 2, which is hour 8 of firstJulianDay + 2.
        int column = (x - leftMargin - headerWidth) / (columnWidth + 1);
        int row = y / cellHeight;
        column = Math.max(0, Math.min(COLUMNS - 1, column));
        row = Math.max(0, Math.min(ROWS - 1, row));
        Time time = new Time();
        time.setJulianDay(firstJulianDay + column);
        // setJulianDay leaves minutes and seconds at 0, and normalize(true) returns the
        // milliseconds.
        time.hour = row * HOURS_PER_ROW;
        return time.normalize(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutEvents();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing before the first size change still gets cell sizes; layoutEvents keeps
        // cellHeight at least 1, so this branch runs at most once.
        if (cellHeight == 0) {
            layoutEvents();
        }
        // Text scales with the cell height, never below 10.
        paint.setTextSize(Math.max(10, cellHeight / 5));
        Time day = new Time();
        for (int row = 0; row < ROWS; row++) {
            int top = row * cellHeight;
            paint.setColor(Color.DKGRAY);
            canvas.drawText(String.format("%02d:00", Integer.valueOf(row * HOURS_PER_ROW)), leftMargin + 2,
                    top + paint.getTextSize(), paint);
            for (int column = 0; column < COLUMNS; column++) {
                int left = leftMargin + headerWidth + column * (columnWidth + 1);
                boolean busy = false;
                // Row r covers hours 4r to 4r+3, and any set bit among them shades the whole cell;
                // for example, row 2 checks bits 8 to 11.
                for (int h = row * HOURS_PER_ROW; h < (row + 1) * HOURS_PER_ROW; h++) {
                    if ((busyBits[column] & (1 << h)) != 0) {
                        busy = true;
                    }
                }
                // Colour priority: pressed selection first, then busy, then free.
                if (row == selectedRow && column == selectedColumn && touchState != 0) {
                    paint.setColor(0xffffa000);
                } else if (busy) {
                    paint.setColor(0xff6699cc);
                } else {
                    paint.setColor(Color.WHITE);
                }
                canvas.drawRect(left, top, left + columnWidth, top + cellHeight - 1, paint);
                if (row == 0) {
                    // Only the first row carries the day label. Time.weekDay counts from 0 for
                    // Sunday, while DateUtils.getDayOfWeekString takes Calendar day numbers from
                    // 1, hence the +1.
                    day.setJulianDay(firstJulianDay + column);
                    paint.setColor(allDayCounts[column] > 0 ? Color.RED : Color.BLACK);
                    canvas.drawText(DateUtils.getDayOfWeekString(day.weekDay + 1, DateUtils.LENGTH_SHORT) + " "
                            + day.monthDay, left + 2, top + paint.getTextSize(), paint);
                }
            }
        }
        needsRedraw = false;
    }

    /** Shows the slot pressed for a moment. */
    public boolean onLongClick(View v) {
        // The popup shows the four-hour range starting at selectedTime, and a
        // DismissDialogRunnable is posted two seconds later. Returning true consumes the long
        // click.
        long start = selectedTime.toMillis(true);
        String text = DateUtils.formatDateRange(getContext(), start,
                start + HOURS_PER_ROW * DateUtils.HOUR_IN_MILLIS,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_WEEKDAY);
        popupDialog = new AlertDialog.Builder(getContext()).setMessage(text).create();
        popupDialog.show();
        postDelayed(new DismissDialogRunnable(this), 2000);
        return true;
    }

    /** Touches go to the activity's gesture detector, which hands them back to the page shown. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return host.onTouchEvent(event);
    }

    /**
     * Each handle method passes the detector's callback on to this view's own gesture listener
     * with the same arguments.
     */
    public void handleDown(MotionEvent event) {
        gestures.onDown(event);
    }

    public void handleSingleTapUp(MotionEvent event) {
        gestures.onSingleTapUp(event);
    }

    public void handleShowPress(MotionEvent event) {
        gestures.onShowPress(event);
    }

    public void handleLongPress(MotionEvent event) {
        gestures.onLongPress(event);
    }

    public void handleScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        gestures.onScroll(e1, e2, distanceX, distanceY);
    }

    public void handleFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        gestures.onFling(e1, e2, velocityX, velocityY);
    }
}
