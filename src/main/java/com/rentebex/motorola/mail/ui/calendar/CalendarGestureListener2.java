/*
 * Turns touch gestures on a DayView into changes of its touch state and selected date. onShowPress
 * is the only method here that sets touchActive, so a tap or long press acts only after a show
 * press. Down, scroll and fling clear the flag. A mostly vertical fling moves the selected date
 * one month.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.text.format.Time;
import android.view.GestureDetector;
import android.view.MotionEvent;

class CalendarGestureListener2 extends GestureDetector.SimpleOnGestureListener {

    final DayView view;

    CalendarGestureListener2(DayView view) {
        this.view = view;
    }

    @Override
    public boolean onFling(MotionEvent event1, MotionEvent event2, float vx,
            float vy) {

        view.touchActive = false;
        view.touchState = 0;
        int x = Math.abs((int) event2.getX() - (int) event1.getX());
        int y = Math.abs((int) event2.getY() - (int) event1.getY());

        // Ignore the fling unless it travels at least 50 pixels vertically and no less vertically
        // than horizontally. Returning false leaves the gesture unhandled.
        if (y < 50 || y < x) {
            return false;
        }
        Time scratchTime = this.view.scratchTime;
        scratchTime.set(this.view.selectedTime);
        Time curTime = new Time(scratchTime);
        int month;
        // When the day does not exist in the target month, jump to its first day.
        if (vy < 0) {
            curTime.month += 1;
            curTime.normalize(true);
            month = scratchTime.month + 1;
            if (month > 11) {
                month = 0;
            }
            if (curTime.month != month) {
                scratchTime.monthDay = 1;
            }
            scratchTime.month += 1;
        } else {
            curTime.month -= 1;
            curTime.normalize(true);
            month = scratchTime.month - 1;
            if (month < 0) {
                month = 11;
            }
            if (curTime.month != month) {
                scratchTime.monthDay = 1;
            }
            scratchTime.month -= 1;
        }

        scratchTime.normalize(true);
        this.view.host.setSelectedTime(scratchTime);
        return true;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        view.touchActive = false;
        return true;
    }

    public void selectCell(MotionEvent event) {
        int left = (int) event.getX();
        // The row is y divided by the cell height, capped at 5. The column is x minus the left
        // margin and header width, divided by the column width plus one pixel, capped at 6. For
        // example, cellHeight 40 and y 130 give row 3.
        int right = ((int) event.getY() + 0) / (this.view.cellHeight + 0);
        int index = (left - this.view.leftMargin - this.view.headerWidth)
                / (this.view.columnWidth + 1);
        right = right <= 5 ? right : 5;
        index = index <= 6 ? index : 6;
        this.view.selector.select(right, index);
    }

    @Override
    public void onLongPress(MotionEvent event) {
        if (view.touchActive) {
            view.touchActive = false;
            view.touchState = 3;
            view.needsRedraw = true;
            view.invalidate();
            view.performLongClick();
        }
    }

    @Override
    public boolean onScroll(MotionEvent event1, MotionEvent event2, float dx,
            float dy) {
        view.touchActive = false;
        if (view.touchState != 0) {
            view.touchState = 0;
            view.needsRedraw = true;
            view.invalidate();
        }
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        if (view.touchActive) {
            view.touchState = 2;
            view.needsRedraw = true;
            view.invalidate();
            view.touchActive = false;

            int left = (int) event.getX();
            int y = (int) event.getY();
            // The tap position becomes a time, which is passed with the view's calendar id and
            // event flags to EventViewLauncher.launch before the host is finished.
            long time = view.computeTimeAt(left, y);

            EventViewLauncher.launch(view.getContext(), view.calendarId, time,
                    view.eventFlags);
            view.host.finish();
        }
        return true;
    }

    @Override
    public void onShowPress(MotionEvent event) {
        view.touchActive = true;
        selectCell(event);
        view.touchState = 1;
        view.needsRedraw = true;
        view.invalidate();
    }

}
