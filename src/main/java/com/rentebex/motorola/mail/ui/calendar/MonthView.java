/*
 * Draws one month as a 6x7 grid and turns gestures into date changes or launches. A
 * MonthGridCursor built from the time field and the host's week start tracks the shown month and
 * the selected cell, and it is rebuilt whenever the time or week start changes. reload asks the
 * host's controller to fill the events list for the six weeks shown, then the repaint runnable
 * redraws. Taps inside the month only move the cursor; moves to another month go through
 * host.setSelectedTime.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.format.Time;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.rentebex.motorola.mail.providers.helper.EventColorHelper;

import java.util.ArrayList;

/**
 * One month as a 6x7 grid of days, each with bars for its events in their calendar colours. A tap
 * selects a day, a tap on the selected day opens it in the detail view named by viewName, a long
 * press starts a new event on it and a vertical fling pages months.
 */
public class MonthView extends View implements GestureDetector.OnGestureListener {
    /**
     * At most three bars fit in a cell; the rest are shown as a +n count.
     */
    private static final int MAX_BARS = 3;

    final MonthActivity host;
    private final Time time = new Time();
    /**
     * Replaced rather than changed whenever the month or week start changes, so the grid always
     * matches time and the week start.
     */
    private MonthGridCursor cursor;
    private String viewName;
    /**
     * Filled by LoadEventsTask on the loader's handler thread and read by onDraw; it is cleared
     * here only when the week start changes.
     */
    private final ArrayList events = new ArrayList();
    private final EventColorHelper colorHelper = new EventColorHelper();
    private final GestureDetector gestureDetector;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * True between onShowPress and tap-up or long press; it only changes the colour of the
     * selected cell.
     */
    private boolean pressed;
    /**
     * Given to the loader as the UI callback, so a finished load redraws the grid.
     */
    private final Runnable repaint = new Runnable() {
        public void run() {
            invalidate();
        }
    };

    public MonthView(Context context, MonthActivity host) {
        super(context);
        this.host = host;
        gestureDetector = new GestureDetector(context, this);
        setFocusable(true);
        time.setToNow();
        makeCursor();
    }

    private void makeCursor() {
        cursor = new MonthGridCursor(time.year, time.month, time.monthDay, host.getWeekStart());
    }

    /**
     * Normalizing first makes fields such as an overflowing monthDay valid before the cursor reads
     * year, month and day.
     */
    void setTime(Time t) {
        time.set(t);
        time.normalize(true);
        makeCursor();
        invalidate();
    }

    /** The selected day, at the time of day last set. */
    Time getSelectedTime() {
        Time t = new Time(time);
        t.year = cursor.getYear();
        t.month = cursor.getMonth();
        t.monthDay = cursor.getValue();
        t.normalize(true);
        return t;
    }

    long getTimeMillis() {
        return getSelectedTime().toMillis(true);
    }

    void setViewName(String name) {
        viewName = name;
    }

    String getViewName() {
        return viewName;
    }

    /** Loads the events of the six weeks shown in the background. */
    void reload() {
        Time first = new Time(time);
        first.year = cursor.getYear();
        first.month = cursor.getMonth();
        first.monthDay = 1 - cursor.getOffset();
        first.hour = 0;
        first.minute = 0;
        first.second = 0;
        long millis = first.normalize(true);
        int firstDay = Time.getJulianDay(millis, first.gmtoff);
        host.controller.loadEvents(firstDay, events, millis, colorHelper, repaint, null);
    }

    void refreshHeader() {
        invalidate();
    }

    void stopEditing() {
        pressed = false;
        invalidate();
    }

    void onShown() {
        requestFocus();
        invalidate();
    }

    /**
     * Old events are cleared so bars laid out for the previous week start are not drawn on the new
     * grid before the reload finishes.
     */
    void onWeekStartChanged() {
        makeCursor();
        clearEvents();
        reload();
    }

    void clearEvents() {
        events.clear();
        invalidate();
    }

    /**
     * At least 1, so touch handlers that divide by the cell size never divide by zero before
     * layout.
     */
    private int cellWidth() {
        return Math.max(1, getWidth() / 7);
    }

    private int cellHeight() {
        return Math.max(1, getHeight() / 6);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = cellWidth();
        int h = cellHeight();
        Time today = new Time();
        today.setToNow();
        // Text is a quarter of the cell height but never under 10 pixels.
        paint.setTextSize(Math.max(10, h / 4));
        for (int row = 0; row < 6; row++) {
            for (int column = 0; column < 7; column++) {
                int left = column * w;
                int top = row * h;
                boolean inMonth = cursor.isWithinCurrentMonth(row, column);
                int day = cursor.getDayAt(row, column);
                // Selection wins over today, and today over plain days; the pressed state darkens
                // only the selected cell.
                if (cursor.isAt(row, column)) {
                    paint.setColor(pressed ? 0xffffa000 : 0xffffe0a0);
                } else if (inMonth && day == today.monthDay && cursor.getMonth() == today.month
                        && cursor.getYear() == today.year) {
                    paint.setColor(0xffd0e8ff);
                } else {
                    paint.setColor(inMonth ? Color.WHITE : Color.LTGRAY);
                }
                // The 1-pixel shortfall on the right and bottom leaves grid lines between cells.
                canvas.drawRect(left, top, left + w - 1, top + h - 1, paint);
                paint.setColor(inMonth ? Color.BLACK : Color.GRAY);
                canvas.drawText(String.valueOf(day), left + 4, top + paint.getTextSize(), paint);
                if (inMonth) {
                    // Only days of the shown month get bars; leading and trailing days of nearby
                    // months are left empty.
                    drawEvents(canvas, dayOf(row, column), left, top, w, h);
                }
            }
        }
    }

    /**
     * Builds midnight of the cell's day in the shown month and converts it to a Julian day to
     * compare with the events' start and end days.
     */
    private int dayOf(int row, int column) {
        Time t = new Time();
        t.set(cursor.getDayAt(row, column), cursor.getMonth(), cursor.getYear());
        return Time.getJulianDay(t.normalize(true), t.gmtoff);
    }

    private void drawEvents(Canvas canvas, int julianDay, int left, int top, int w, int h) {
        // Bars are an eighth of the cell height, at least 2 pixels, stacked below the day number
        // with a 2-pixel gap.
        int bar = Math.max(2, h / 8);
        int y = top + (int) paint.getTextSize() + 4;
        int shown = 0;
        for (int i = 0; i < events.size(); i++) {
            LoadEventsTask.Event e = (LoadEventsTask.Event) events.get(i);
            // Inclusive on both ends, so a multi-day event gets a bar on every day it spans.
            if (e.startDay <= julianDay && e.endDay >= julianDay) {
                if (shown < MAX_BARS) {
                    paint.setColor(e.color);
                    canvas.drawRect(left + 2, y, left + w - 3, y + bar, paint);
                    y += bar + 2;
                }
                shown++;
            }
        }
        // With 5 events on a day, 3 bars are drawn and +2 appears at the top centre of the cell.
        if (shown > MAX_BARS) {
            paint.setColor(Color.DKGRAY);
            canvas.drawText("+" + (shown - MAX_BARS), left + w / 2, top + paint.getTextSize(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Returning true claims the gesture; otherwise the detector would not get the later events of
     * the sequence.
     */
    public boolean onDown(MotionEvent e) {
        return true;
    }

    public void onShowPress(MotionEvent e) {
        pressed = true;
        invalidate();
    }

    public boolean onSingleTapUp(MotionEvent e) {
        pressed = false;
        // Clamped to the last row and column because a touch on the leftover edge pixels can
        // divide past 5 or 6.
        int row = Math.min(5, (int) e.getY() / cellHeight());
        int column = Math.min(6, (int) e.getX() / cellWidth());
        if (cursor.isAt(row, column)) {
            openDay();
            return true;
        }
        // A greyed cell in row 0 belongs to the previous month and any other one to the next, so
        // the month is shifted and that day selected through the host.
        if (!cursor.isWithinCurrentMonth(row, column)) {
            Time t = getSelectedTime();
            t.month += (row == 0) ? -1 : 1;
            t.monthDay = cursor.getDayAt(row, column);
            t.normalize(true);
            host.setSelectedTime(t);
            return true;
        }
        // A day inside the month is only selected here; a second tap on it opens it.
        cursor.setPosition(row, column);
        invalidate();
        return true;
    }

    /** The selected day in the detail view. */
    private void openDay() {
        // Without a view name there is nothing to open and the tap is ignored.
        if (viewName == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClassName(getContext(), viewName);
        intent.putExtra("beginTime", getTimeMillis());
        intent.putExtra("FolderRowId", CalendarPreferenceActivity.getSelectedFolderId(getContext()));
        getContext().startActivity(intent);
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    /**
     * A long press on a greyed cell does nothing; on a day of the month it selects the day and
     * starts an event at the next whole hour.
     */
    public void onLongPress(MotionEvent e) {
        pressed = false;
        int row = Math.min(5, (int) e.getY() / cellHeight());
        int column = Math.min(6, (int) e.getX() / cellWidth());
        if (cursor.isWithinCurrentMonth(row, column)) {
            cursor.setPosition(row, column);
            Time t = getSelectedTime();
            Time now = new Time();
            now.setToNow();
            // At 23:xx the hour becomes 24, and normalize carries it to 00:00 on the next day.
            t.hour = now.hour + 1;
            t.minute = 0;
            t.second = 0;
            EventViewLauncher.launch(getContext(), CalendarPreferenceActivity.getSelectedFolderId(getContext()),
                    t.normalize(true), 0);
        }
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A mostly horizontal fling is not handled.
        if (Math.abs(velocityY) < Math.abs(velocityX)) {
            return false;
        }
        Time t = getSelectedTime();
        // Moving to day 1 before changing the month avoids overflow: 31 January plus one month
        // would normalize to early March.
        t.monthDay = 1;
        // An upward fling (negative velocityY) goes to the next month and a downward one to the
        // previous month.
        t.month += velocityY < 0 ? 1 : -1;
        t.normalize(true);
        host.setSelectedTime(t);
        return true;
    }
}
