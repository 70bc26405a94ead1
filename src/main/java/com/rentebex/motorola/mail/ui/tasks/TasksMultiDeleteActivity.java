/*
 * Lists the tasks of one folder or of all folders, by due date then subject, with multiple choice.
 * After a confirmation, one provider call deletes the checked tasks. getSelection turns the
 * checked positions into an id list. It runs once to decide whether to ask and again when OK is
 * pressed, so the delete uses the checks as they stand then.
 */
package com.rentebex.motorola.mail.ui.tasks;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.provider.TasksContract;
import com.rentebex.motorola.mail.ui.common.LockActivity;

/**
 * Deletes several tasks of the folder (FolderRowId, -1 for all) at once: the user checks them and
 * confirms.
 */
public class TasksMultiDeleteActivity extends LockActivity implements View.OnClickListener,
        DialogInterface.OnClickListener {
    ListView listView;
    private TasksMultiDeleteAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tasks_multi_delete_activity);
        long folderRowId = getIntent().getLongExtra("FolderRowId", -1);
        // Same columns as the main list, but always in due-date order whatever the sort setting
        // says.
        Cursor cursor = getContentResolver().query(TasksContract.tasksUri, TasksListActivity.PROJECTION,
                folderRowId == -1 ? null : "folder_rowid=" + folderRowId, null,
                "utc_due_date ASC, subject COLLATE LOCALIZED ASC");
        adapter = new TasksMultiDeleteAdapter(this, this, R.layout.tasks_list_item, cursor);
        listView = (ListView) findViewById(android.R.id.list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(adapter);
        ((Button) findViewById(R.id.delete_btn)).setOnClickListener(this);
        ((Button) findViewById(R.id.cancel)).setOnClickListener(this);
        setTitle(R.string.menu_delete);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.changeCursor(null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel) {
            finish();
        } else if (getSelection() != null) {
            new AlertDialog.Builder(this).setTitle(R.string.delete_title)
                    .setIcon(android.R.drawable.ic_dialog_alert).setMessage(R.string.task_will_be_deleted)
                    .setNegativeButton(android.R.string.cancel, null).setPositiveButton(android.R.string.ok, this)
                    .show();
        }
    }

    /** "_id IN (…)" of the checked tasks, or null when none is checked. */
    final String getSelection() {
        // An unchecked position can remain with the value false, so each value is tested.
        // Positions 0 and 3 checked with ids 12 and 40 give "_id IN (12,40)".
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        StringBuilder ids = new StringBuilder();
        for (int i = 0; checked != null && i < checked.size(); i++) {
            if (checked.valueAt(i)) {
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(listView.getItemIdAtPosition(checked.keyAt(i)));
            }
        }
        return ids.length() == 0 ? null : "_id IN (" + ids + ")";
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        getContentResolver().delete(TasksContract.tasksUri, getSelection(), null);
        // Closes after deleting; the list screen requeries when it resumes.
        finish();
    }
}
