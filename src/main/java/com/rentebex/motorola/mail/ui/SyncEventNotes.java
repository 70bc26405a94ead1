/*
 * Writes one info line to the event log for a package the sync screen handled, filed under the
 * given account key.
 */
package com.rentebex.motorola.mail.ui;

import android.content.Context;

import com.rentebex.motorola.mail.provider.EventLog;

/**
 * Notes what the sync screen did with a downloaded package in the event log, under the
 * account's key.
 */
class SyncEventNotes {
    final Context context;

    SyncEventNotes(Context context) {
        this.context = context;
    }

    void show(String accountKey, String message, String fileName) {
        // A null message falls back to "package deleted", so show(key, null, name) logs "package
        // deleted: " followed by the file name.
        EventLog.logInfo(context, accountKey, (message != null ? message : "package deleted") + ": " + fileName);
    }
}
