/*
 * Defines the content URIs of the EAS tasks provider and one helper that inserts a task row
 * through a ContentResolver.
 */
package com.rentebex.motorola.mail.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.BaseColumns;

public final class TasksContract implements BaseColumns
{
    static final String AUTHORITY = "com.rentebex.motorola.mail.providers.eas_tasks";
    static final String TASKS_TABLE = "tasks";

    public static final Uri tasksUri = Uri.parse("content://"
            + AUTHORITY + "/" + TASKS_TABLE);

    /**
     * The same Uri instance as tasksUri, exposed under the conventional constant name.
     */
    public static final Uri CONTENT_URI = tasksUri;

    public static final Uri tasksWidgetUri = Uri.parse("content://" + AUTHORITY
            + "/" + TASKS_TABLE + "/widget");

    public static final Uri serverTasksUri = Uri.parse("content://"
            + AUTHORITY + "/" + TASKS_TABLE + "?SERVER=1");

    /**
     * The literal tasks segment equals TASKS_TABLE, so these URIs sit under the same table path as
     * tasksUri.
     */
    public static final Uri alarmRemoveUri = Uri.parse("content://"
            + AUTHORITY + "/tasks" + "/schedule_alarm_remove");

    public static final Uri tasksWidgetSyncUri = Uri.parse("content://"
            + AUTHORITY + "/tasks" + "/tasks_widget");

    /**
     * Writes folder_rowid into the caller's cv only when folderRowId is not -1, so -1 leaves the
     * row without that column. Returns whatever ContentResolver.insert returns for tasksUri.
     */
    public static Uri insertTask(ContentResolver cr, ContentValues cv, long folderRowId) {
        if (folderRowId != -1) {
            cv.put("folder_rowid", folderRowId);
        }
        return cr.insert(tasksUri, cv);
    }
}
