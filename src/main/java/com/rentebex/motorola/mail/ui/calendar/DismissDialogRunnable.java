/*
 * When run, dismisses the DayView's popup dialog, which must already be set.
 */
package com.rentebex.motorola.mail.ui.calendar;

class DismissDialogRunnable implements Runnable {
    final DayView view;

    DismissDialogRunnable(DayView dayView) {
        this.view = dayView;
    }

    @Override
    public void run() {
        this.view.popupDialog.dismiss();
    }
}
