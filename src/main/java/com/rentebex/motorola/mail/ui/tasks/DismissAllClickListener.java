/*
 * Cancels notification 201, gives every task in the alert cursor a reminder_state of 2, one update
 * per row, and finishes the activity.
 */
package com.rentebex.motorola.mail.ui.tasks;

import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.view.View;

import com.rentebex.motorola.mail.provider.TasksContract;

/**
 * Dismisses every fired reminder (state 1 becomes 2), removes the notification and closes the
 * alert.
 */
class DismissAllClickListener implements View.OnClickListener {
    final TasksAlertActivity activity;

    DismissAllClickListener(TasksAlertActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(201);
        // Without an open cursor, only the notification is cleared before the alert closes.
        if (activity.cursor != null && !activity.cursor.isClosed()) {
            ContentResolver resolver = activity.getContentResolver();
            ContentValues values = new ContentValues();
            values.put("reminder_state", Integer.valueOf(2));
            // Moving to -1 makes the loop start at the first row wherever the adapter left the
            // cursor.
            activity.cursor.moveToPosition(-1);
            while (activity.cursor.moveToNext()) {
                resolver.update(ContentUris.withAppendedId(TasksContract.serverTasksUri, activity.cursor.getLong(0)),
                        values, null, null);
            }
        }
        activity.finish();
    }
}
