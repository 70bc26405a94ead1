/*
 * Receives task reminder broadcasts and either forwards them to TasksAlertService or, for the
 * "delete" action sent when the alert notification is cleared, sets every task with reminder_state
 * 1 to state 2. Forwarding holds a shared wake lock so the device stays awake until the service
 * starts; the service releases it through stopAlertService when it stops. buildNotification
 * creates the reminder notification that sends that "delete" broadcast back to this receiver.
 */
package com.rentebex.motorola.mail.ui.tasks;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.PowerManager;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.provider.TasksContract;

public class TasksAlertReceiver extends BroadcastReceiver {
    /**
     * Guards creation, acquire and release of the shared wake lock across receiver and service
     * calls.
     */
    static final Object lock = new Object();
    static PowerManager.WakeLock wakeLock = null;
    private static final String[] projection = {
        "_id", "reminder_state"
    };

    public TasksAlertReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The service gets all original extras plus the action and data URI as strings, since it
        // reads only the extras bundle.
        if (!"delete".equals(intent.getAction())) {
            Intent intent1 = new Intent();
            intent1.setClass(context, TasksAlertService.class);
            intent1.putExtras(intent);
            intent1.putExtra("action", intent.getAction());
            Uri uri = intent.getData();
            if (uri != null)
                intent1.putExtra("uri", uri.toString());
            startAlertService(context, intent1);
        } else {
            dismissAlerts(context);
        }
    }

    /**
     * Runs on the receiver's thread: queries all tasks with reminder_state 1 and updates each by
     * id to state 2.
     */
    private void dismissAlerts(Context context) {
        Uri uri = TasksContract.serverTasksUri;
        ContentResolver contentresolver = context.getContentResolver();
        Cursor cursor = contentresolver.query(uri, projection, "reminder_state=1", null, null);
        if (cursor == null)
            return;
        try {
            // Moves before the first row so the loop's moveToNext visits every row, including the
            // first.
            cursor.moveToPosition(-1);
            ContentValues contentvalues = new ContentValues();
            do {
                if (!cursor.moveToNext())
                    break;
                // One ContentValues is reused per row, cleared before each put.
                contentvalues.clear();
                Uri uri1 = ContentUris.withAppendedId(uri, cursor.getLong(0));
                contentvalues.put("reminder_state", Integer.valueOf(2));
                contentresolver.update(uri1, contentvalues, null, null);
            } while (true);
        } finally {
            cursor.close();
        }
    }

    /**
     * The lock is not reference counted, so repeated acquires before a release still need only one
     * release.
     */
    public static void startAlertService(Context context, Intent intent) {
        synchronized (lock) {
            if (wakeLock == null) {
                PowerManager powermanager = (PowerManager) context.getSystemService("power");
                // 1 is PowerManager.PARTIAL_WAKE_LOCK, keeping the CPU on while the screen may
                // turn off.
                wakeLock = powermanager.newWakeLock(1, "StartingTasksAlertService");
                wakeLock.setReferenceCounted(false);
            }
            wakeLock.acquire();
            context.startService(intent);
        }
        return;
    }

    /**
     * stopSelfResult returns true only when the given start id is the service's latest, so the
     * lock is released only when no later request is still pending.
     */
    public static void stopAlertService(Service service, int i) {
        synchronized (lock) {
            if (wakeLock != null && service.stopSelfResult(i))
                wakeLock.release();
        }
        return;
    }

    /**
     * The first line is the task subject, or the "no title" label when it is null or empty. With i
     * tasks alerting, i of 1 or less adds no second line; otherwise the second line counts the
     * other i - 1 tasks, e.g. 2 gives the single form with "1" and 5 gives the multiple form with
     * "4".
     */
    public static Notification buildNotification(Context context, String s, int i) {
        Resources resources = context.getResources();
        Intent intent = new Intent();
        intent.setClass(context, TasksAlertActivity.class);
        // 0x10000000 is Intent.FLAG_ACTIVITY_NEW_TASK, needed to start an activity from a
        // notification.
        intent.addFlags(0x10000000);
        Intent intent1 = new Intent();
        intent1.setClass(context, TasksAlertReceiver.class);
        intent1.setAction("delete");
        String s1;
        if (s == null || s.length() == 0)
            s1 = resources.getString(R.string.no_title_label);
        else
            s1 = s;
        String s2 = null;
        if (i > 1) {
            int j;
            if (i == 2)
                j = R.string.alert_missed_events_single;
            else
                j = R.string.alert_missed_events_multiple;
            s2 = String.format(resources.getString(j), new Object[] {
                String.valueOf(i - 1)
            });
        }
        Notification notification = new Notification(R.drawable.stat_notify_tasks_reminder, null,
                System.currentTimeMillis());
        notification.setLatestEventInfo(context, s1, s2,
                PendingIntent.getActivity(context, 0, intent, 0));
        // Clearing the notification broadcasts "delete" to this receiver, which dismisses all
        // active reminders.
        notification.deleteIntent = PendingIntent.getBroadcast(context, 0, intent1, 0);

        return notification;
    }

}
