/*
 * Reloads the download manager list on every broadcast this receiver gets.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the download list when a UNC download starts, ends or fails.
 */
class DownloadStatusReceiver extends BroadcastReceiver {
    final UNCDownloadManagerActivity activity;

    DownloadStatusReceiver(UNCDownloadManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Neither the intent's action nor its extras are read, so every broadcast causes the same
        // full reload.
        activity.refreshCursor();
    }
}
