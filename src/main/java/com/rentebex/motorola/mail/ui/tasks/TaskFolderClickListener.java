/*
 * Handles a tap in the task folder list: it records the folder as the activity's current folder
 * and in preference_task_current_folder, asks for a widget update only when the id differs from
 * the previous one, and returns it as FolderRowId with RESULT_OK.
 */
package com.rentebex.motorola.mail.ui.tasks;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;

import com.rentebex.motorola.mail.ui.common.FolderItem;

/**
 * Makes the clicked folder (or all folders, id -1) the current task folder, stores it, tells the
 * widgets when it changed and returns it to the caller.
 */
class TaskFolderClickListener implements AdapterView.OnItemClickListener {
    final SelectTasksActivity activity;

    TaskFolderClickListener(SelectTasksActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FolderItem folder = activity.getFolders().get(position);
        // Compared before the assignment below; for example, current 4 and tapped 4 gives no
        // widget update.
        boolean changed = folder.id != activity.currentFolderId;
        activity.currentFolderId = folder.id;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        editor.putLong("preference_task_current_folder", folder.id);
        // commit writes synchronously, so the stored folder is in place before the widget update
        // is sent.
        editor.commit();
        if (changed) {
            activity.sendWidgetUpdate();
        }
        Intent result = new Intent();
        result.putExtra("FolderRowId", folder.id);
        activity.setResult(SelectTasksActivity.RESULT_OK, result);
        activity.finish();
    }
}
