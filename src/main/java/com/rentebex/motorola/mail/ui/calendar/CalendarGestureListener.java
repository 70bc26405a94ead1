/*
 * Routes every gesture from the calendar's gesture detector to the day page that the view switcher
 * currently shows, and that page does the actual handling.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Each callback casts the switcher's current view, so every page it holds must be a DayPageView or
 * a ClassCastException is thrown.
 */
class CalendarGestureListener extends android.view.GestureDetector.SimpleOnGestureListener {

    final CalendarActivity activity;

    CalendarGestureListener(CalendarActivity calendaractivity) {
        super();
        this.activity = calendaractivity;
    }

    /**
     * The tap counts as consumed whatever the page did with it.
     */
    public boolean onSingleTapUp(MotionEvent event)
    {
        ((DayPageView)this.activity.viewSwitcher.getCurrentView()).handleSingleTapUp(event);
        return true;
    }

    public void onShowPress(MotionEvent event)
    {
        ((DayPageView)this.activity.viewSwitcher.getCurrentView()).handleShowPress(event);
    }

    public void onLongPress(MotionEvent event)
    {
        ((DayPageView)this.activity.viewSwitcher.getCurrentView()).handleLongPress(event);
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        ((DayPageView)this.activity.viewSwitcher.getCurrentView()).handleScroll(e1, e2, distanceX, distanceY);
        return true;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        ((DayPageView)this.activity.viewSwitcher.getCurrentView()).handleFling(e1, e2, velocityX, velocityY);
        return true;
    }

    /**
     * Returning true from onDown is what lets the gesture detector go on to report scrolls, flings
     * and taps for the same touch.
     */
    public boolean onDown(MotionEvent event)
    {
        ((DayPageView)this.activity.viewSwitcher.getCurrentView()).handleDown(event);
        return true;
    }
}
