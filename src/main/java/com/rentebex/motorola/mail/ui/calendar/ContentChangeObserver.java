/*
 * Watches calendar content and, on every change, optionally reloads the alert store and then has
 * the month screen re-check its selected folder. The handler given to the constructor decides
 * which thread onChange runs on.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.database.ContentObserver;
import android.os.Handler;

import com.rentebex.motorola.mail.providers.query.AlertStore;

/**
 * Reloads the month when calendar data changes (alerts first when asked).
 */
class ContentChangeObserver extends ContentObserver {
    final MonthActivity activity;
    private final boolean reloadAlerts;

    ContentChangeObserver(MonthActivity activity, Handler handler, boolean reloadAlerts) {
        super(handler);
        this.activity = activity;
        this.reloadAlerts = reloadAlerts;
    }

    @Override
    public boolean deliverSelfNotifications() {
        // True, so changes reported as self changes still reach onChange.
        return true;
    }

    @Override
    public void onChange(boolean selfChange) {
        // The alert reload only happens when the observer was built with reloadAlerts, and it
        // always runs before checkSelectedFolder.
        if (reloadAlerts) {
            AlertStore.reload(activity.getContentResolver());
        }
        activity.checkSelectedFolder();
    }
}
