/*
 * When run, lays out the day view's events, marks it for redraw, asks its host to reload events
 * and invalidates it.
 */
package com.rentebex.motorola.mail.ui.calendar;

class InvalidateRunnable implements Runnable {
    final DayView view;
    final long time;

    InvalidateRunnable(DayView view, long time) {
        this.view = view;
        this.time = time;
    }

    @Override
    public void run() {
        this.view.layoutEvents();
        this.view.needsRedraw = true;
        this.view.host.reloadEvents();
        this.view.invalidate();
    }
}
