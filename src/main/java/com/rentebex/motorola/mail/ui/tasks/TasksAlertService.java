/*
 * Handles reminder work on a background HandlerThread: each start request's extras go to
 * AlertServiceHandler, and handleAlert processes them one at a time. A time change action updates
 * the provider's alarm remove URI. Any other action marks the task at the given URI as alerting,
 * counts all alerting tasks, and posts one notification using the user's alert type, vibrate and
 * ringtone preferences.
 */
package com.rentebex.motorola.mail.ui.tasks;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.rentebex.motorola.mail.provider.TasksContract;

public class TasksAlertService extends Service {
    /**
     * Set in onCreate and read from other threads, hence volatile.
     */
    private volatile Looper looper;
    private volatile AlertServiceHandler handler;
    private static final String[] projection = {
        "_id", "reminder_state", "subject", "reminder_time_millis"
    };

    public TasksAlertService() {
    }

    /**
     * Expects a Bundle holding an "action" string and, for alert actions, a "uri" string as put by
     * TasksAlertReceiver.
     */
    final void handleAlert(Message message) {
        Bundle bundle = (Bundle) message.obj;
        if (bundle.getString("action").equals("android.intent.action.TIME_SET")) {
            onTimeSet();
        } else {
            Uri uri = Uri.parse(bundle.getString("uri"));
            ContentResolver contentresolver = getContentResolver();
            Cursor cursor = contentresolver.query(uri, projection, null, null, null);
            // A missing cursor or no matching row ends the request without a notification.
            if (cursor == null)
                return;
            String s;
            try {
                if (!cursor.moveToFirst())
                    return;
                ContentValues contentvalues = new ContentValues();
                // Reads the subject (column 2) and id (column 0) per the projection order, then
                // sets that task's reminder_state to 1 through the server tasks URI.
                s = cursor.getString(2);
                long l = cursor.getLong(0);
                contentvalues.put("reminder_state", Integer.valueOf(1));
                Uri uri1 = ContentUris.withAppendedId(TasksContract.serverTasksUri, l);
                contentresolver.update(uri1, contentvalues, null, null);
            } finally {
                cursor.close();
            }
            // Reset so the finally block below does not close the first cursor a second time if
            // the next query throws.
            cursor = null;
            int count;
            try {
                cursor = contentresolver.query(TasksContract.tasksUri, projection, "reminder_state=1", null, null);
                // With no tasks at reminder_state 1 nothing is posted; otherwise the count drives
                // the extra line in the notification.
                if (cursor == null || cursor.getCount() == 0)
                    return;
                count = cursor.getCount();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
            Notification notification = TasksAlertReceiver.buildNotification(this, s, count);
            SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(this);
            // Alert type "2" posts no notification, "0" also opens TasksAlertActivity, and any
            // other value, default "1", posts the notification only.
            String s1 = sharedpreferences.getString("tasks_preferences_alerts_type", "1");
            if (!s1.equals("2")) {
                NotificationManager notificationmanager = (NotificationManager) getSystemService("notification");
                boolean flag = sharedpreferences.getBoolean("tasks_preferences_alerts_vibrate", false);
                String s2 = sharedpreferences.getString("tasks_preferences_alerts_ringtone",
                        "content://settings/system/notification_sound");
                // Adds Notification.DEFAULT_VIBRATE (2) to the defaults when vibrate is on.
                if (flag)
                    notification.defaults = notification.defaults | 2;
                Uri uri2;
                // An empty ringtone preference means silence: the sound is set to null.
                if (!TextUtils.isEmpty(s2))
                    uri2 = Uri.parse(s2);
                else
                    uri2 = null;
                notification.sound = uri2;
                if (s1.equals("0")) {
                    Intent intent = new Intent();
                    intent.setClass(this, TasksAlertActivity.class);
                    intent.addFlags(0x10000000);
                    startActivity(intent);
                }
                // A fixed id of 201, so each new alert replaces the previous notification instead
                // of stacking.
                notificationmanager.notify(201, notification);
            }
        }
        return;
    }

    /**
     * Sends an update with no values to the alarm remove URI when the system time is set.
     */
    private void onTimeSet() {
        getContentResolver().update(TasksContract.alarmRemoveUri, null, null, null);
    }

    @Override
    public void onCreate() {
        // Priority 10 keeps alert work off the main thread at background priority; all messages
        // run in order on this one looper.
        HandlerThread handlerthread = new HandlerThread("TasksAlertService", 10);
        handlerthread.start();
        looper = handlerthread.getLooper();
        handler = new AlertServiceHandler(this, looper);
    }

    @Override
    public void onStart(Intent intent, int i) {
        // A null intent carries no extras and is skipped; arg1 keeps the start id, the value
        // stopSelfResult expects.
        if (intent != null) {
            Message message = handler.obtainMessage();
            message.arg1 = i;
            message.obj = intent.getExtras();
            handler.sendMessage(message);
        }
    }

    @Override
    public void onDestroy() {
        // Ends the handler thread; messages still queued are not processed.
        looper.quit();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
