/*
 * A meeting callback that, once the response is handled, first hides the controller's meeting
 * buttons and then asks the controller's activity to rebuild its list with
 * onForceChangeListMode(false).
 */
package com.rentebex.motorola.mail.ui.mail;

import com.rentebex.motorola.mail.ui.calendar.meeting.Callback;

/**
 * Told when the meeting response was handed on: the meeting buttons go away and the list is
 * reloaded (the request may have left the folder).
 */
class CalendarDeleteListener implements Callback {
    final MeetingButtonsController controller;

    CalendarDeleteListener(MeetingButtonsController controller) {
        this.controller = controller;
    }

    public void onDone() {
        controller.hideButtons();
        controller.activity.onForceChangeListMode(false);
    }
}
