/*
 * Handles a tap in the task alert list: it reads the task row behind the tapped view, sets its
 * reminder_state to 2 in the server tasks table, opens TasksViewActivity on it and closes the
 * alert.
 */
package com.rentebex.motorola.mail.ui.tasks;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.rentebex.motorola.mail.provider.TasksContract;

/**
 * Opens the clicked task of the alert list and marks its reminder as seen (state 2).
 */
class AlertItemClickListener implements AdapterView.OnItemClickListener {
    final TasksAlertActivity activity;

    AlertItemClickListener(TasksAlertActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor cursor = activity.getCursorForView(view);
        // When there is no cursor for the view, the tap is ignored.
        if (cursor == null) {
            return;
        }
        // Column 0 is the task id and column 6 its folder row id, so the alert query's projection
        // must keep that order.
        long taskId = cursor.getLong(0);
        long folderRowId = cursor.getLong(6);
        ContentValues values = new ContentValues();
        values.put("reminder_state", Integer.valueOf(2));
        activity.getContentResolver().update(ContentUris.withAppendedId(TasksContract.serverTasksUri, taskId),
                values, null, null);
        Intent intent = new Intent(activity, TasksViewActivity.class);
        intent.putExtra("ItemRowId", taskId);
        intent.putExtra("FolderRowId", folderRowId);
        activity.startActivity(intent);
        activity.finish();
    }
}
