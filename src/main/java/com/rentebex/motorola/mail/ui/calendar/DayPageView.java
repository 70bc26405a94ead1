/*
 * A calendar page that takes the gesture callbacks its activity's detector produces, one method
 * per GestureDetector event, with the same arguments.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.view.MotionEvent;

/**
 * A page that takes the gestures its activity detects (CalendarGestureListener).
 */
interface DayPageView extends CalendarPageView {
    void handleDown(MotionEvent event);

    void handleSingleTapUp(MotionEvent event);

    void handleShowPress(MotionEvent event);

    void handleLongPress(MotionEvent event);

    /**
     * distanceX and distanceY are the scroll since the previous call; velocityX and velocityY are
     * the fling speed, as the detector reports them.
     */
    void handleScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

    void handleFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
