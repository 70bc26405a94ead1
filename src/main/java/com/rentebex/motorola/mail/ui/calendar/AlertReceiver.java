/*
 * Turns a reminder broadcast into a status bar notification. It checks the action and the alert
 * URI, then reads the alert's state, title and location. Only for an alert still in state 0 does
 * it write state 1 with the current time, then it counts every fired alert to build the
 * notification text. The notification always uses id 101, so a newer reminder replaces the one
 * shown; tapping it opens AlertActivity.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Fires a calendar event reminder (EVENT_REMINDER, data = the calendar_alerts row): a scheduled
 * alert is marked fired and notification 101 is shown, which opens the alert list.
 */
public class AlertReceiver extends BroadcastReceiver {
    /**
     * Collection URI of all alerts, used only to count the fired ones; the intent's data URI names
     * a single row.
     */
    static final Uri alertsUri =
        Uri.parse("content://com.rentebex.motorola.mail.providers.eas_calendars/calendar_alerts");

    public AlertReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"com.rentebex.motorola.mail.intent.action.EVENT_REMINDER".equals(intent.getAction())) {
            return;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        ContentResolver cr = context.getContentResolver();
        String title = null;
        String location = null;
        // Three columns, read by index: 0 state, 1 title, 2 location.
        Cursor c = cr.query(uri, new String[] { "cal_alerts.state", "eas_calendar.title", "eas_calendar.eventLocation" }, null, null, null);
        if (c == null) {
            return;
        }
        try {
            // Returning here still closes the cursor through finally, and nothing is written or
            // shown.
            if (!c.moveToFirst() || c.getInt(0) != 0) {
                // gone, dismissed or already fired
                return;
            }
            title = c.getString(1);
            location = c.getString(2);
        } finally {
            c.close();
        }
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        // Marked fired before the count below, so this alert is included in it.
        values.put("state", Integer.valueOf(1));
        values.put("receivedTime", Long.valueOf(now));
        values.put("notifyTime", Long.valueOf(now));
        cr.update(uri, values, null, null);

        int fired = 0;
        // A null cursor leaves the count at 0, so the text is just the location.
        Cursor f = cr.query(alertsUri, new String[] { "cal_alerts._id" }, "cal_alerts.state=1", null, null);
        if (f != null) {
            fired = f.getCount();
            f.close();
        }
        if (TextUtils.isEmpty(title)) {
            title = context.getString(android.R.string.untitled);
        }
        String text = location;
        // With 3 fired alerts and location "Room 2", the text becomes "+2  Room 2"; with one fired
        // alert it is the location alone, which may be null.
        if (fired > 1) {
            text = "+" + (fired - 1) + (TextUtils.isEmpty(location) ? "" : "  " + location);
        }
        Intent open = new Intent(context, AlertActivity.class);
        // Needed to start an activity from a receiver's context, which has no task of its own.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The notification time is the event start passed in the dtstart extra, or now if it is
        // absent; auto-cancel removes the notification when it is tapped.
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(title)
                .setContentText(text)
                .setWhen(intent.getLongExtra("dtstart", now))
                .setContentIntent(PendingIntent.getActivity(context, 0, open, 0))
                .setAutoCancel(true)
                .build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 101 means each reminder replaces the previous notification instead of
        // adding another.
        manager.notify(101, notification);
    }
}
