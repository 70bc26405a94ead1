/*
 * Receives time, date, zone and sync broadcasts for the month screen. Time changes refresh it at
 * once; sync broadcasts are filtered to folder kind 4, a start shows the progress, and any other
 * action of that kind hides it and re-checks the folder.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Month screen: a time, date or zone change moves to today; calendar sync shows the progress while
 * it runs and reloads the month when it ends.
 */
class SyncReceiver extends BroadcastReceiver {
    final MonthActivity activity;

    SyncReceiver(MonthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Refreshed before the folder-kind filter, because these system intents carry no
        // FolderKind extra.
        if (Intent.ACTION_TIME_CHANGED.equals(action) || Intent.ACTION_DATE_CHANGED.equals(action)
                || Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
            activity.refresh();
            return;
        }
        // A missing extra defaults to 4, so a sync intent without it is still handled.
        int kind = intent.getIntExtra("FolderKind", 4);
        if (kind != 4) {
            return;
        }
        if ("com.rentebex.motorola.mail.intent.action.SYNC_ITEMS_STARTED".equals(action)) {
            activity.showProgress();
        } else {
            activity.hideProgress();
            activity.checkSelectedFolder();
        }
    }
}
