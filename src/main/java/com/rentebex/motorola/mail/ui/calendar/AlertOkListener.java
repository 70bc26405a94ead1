/*
 * Its onClick is empty, so the dialog closes through its own button handling and EditEvent's form
 * is left as it was.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.content.DialogInterface;

/**
 * OK of the range error dialog; the dialog closes and the form stays for correction.
 */
class AlertOkListener implements DialogInterface.OnClickListener {
    final EditEvent editEvent;

    AlertOkListener(EditEvent editEvent) {
        this.editEvent = editEvent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
