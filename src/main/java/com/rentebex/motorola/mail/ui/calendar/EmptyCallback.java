/*
 * Meeting Callback whose onDone does nothing. It holds its owning ConfirmDialog without using it.
 */
package com.rentebex.motorola.mail.ui.calendar;

import com.rentebex.motorola.mail.ui.calendar.meeting.Callback;

class EmptyCallback implements Callback {
    final ConfirmDialog owner;

    EmptyCallback(ConfirmDialog confirmDialog) {
        this.owner = confirmDialog;
    }

    @Override
    public void onDone() {
    }

}
