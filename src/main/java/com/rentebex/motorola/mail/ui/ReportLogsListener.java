/*
 * Dialog button that forwards to Welcome.sendEventLogs; which button was pressed is not looked at.
 */
package com.rentebex.motorola.mail.ui;

import android.content.DialogInterface;

/**
 * Sends the event logs by mail from the error dialog.
 */
class ReportLogsListener implements DialogInterface.OnClickListener {
    final Welcome welcome;

    ReportLogsListener(Welcome welcome) {
        this.welcome = welcome;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        welcome.sendEventLogs();
    }
}
