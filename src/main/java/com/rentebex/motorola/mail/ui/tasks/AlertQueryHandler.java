/*
 * Receives the result of the activity's asynchronous alert query and installs the cursor in both
 * the activity and its adapter.
 */
package com.rentebex.motorola.mail.ui.tasks;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

/**
 * Hands the tasks whose reminder fired to the alert list; with none left the alert closes.
 */
class AlertQueryHandler extends AsyncQueryHandler {
    final TasksAlertActivity activity;

    AlertQueryHandler(TasksAlertActivity activity, ContentResolver resolver) {
        super(resolver);
        this.activity = activity;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        // A finishing activity no longer uses the rows, so the cursor is closed here rather than
        // handed over.
        if (activity.isFinishing()) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        activity.cursor = cursor;
        activity.adapter.changeCursor(cursor);
        // Dismiss-all is enabled only when rows arrived; an empty or null result closes the alert.
        if (cursor == null || cursor.getCount() == 0) {
            activity.finish();
            return;
        }
        activity.dismissAllButton.setEnabled(true);
    }
}
