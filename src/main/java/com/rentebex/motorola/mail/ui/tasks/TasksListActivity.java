/*
 * Shows the tasks of one folder or of all folders and routes the user to the view, edit,
 * delete-many, folder and settings screens. onResume reloads the current folder from preferences
 * and calls refreshList. refreshList queries the provider, swaps the adapter's cursor and puts the
 * folder name and row count in the title. selectedId is set when the context menu opens; the
 * context actions and the delete confirmation act on it, and each change refreshes the list again.
 */
package com.rentebex.motorola.mail.ui.tasks;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.provider.Accounts;
import com.rentebex.motorola.mail.provider.EasTasksFolders;
import com.rentebex.motorola.mail.provider.MailProviderUtils;
import com.rentebex.motorola.mail.provider.TasksContract;
import com.rentebex.motorola.mail.ui.common.CategoryPickerDialog;
import com.rentebex.motorola.mail.ui.common.LockListActivity;

/**
 * The tasks of the current folder (preference_task_current_folder, -1 for all folders), sorted
 * as set in the task settings. A click opens the task; the menus make, edit, complete,
 * categorise and delete tasks, pick the folder and sync.
 */
public class TasksListActivity extends LockListActivity implements AdapterView.OnItemClickListener,
        DialogInterface.OnClickListener {
    /**
     * Column order matters: onCreateContextMenu reads complete as column 2.
     * TasksMultiDeleteActivity uses the same projection.
     */
    static final String[] PROJECTION = { "_id", "subject", "complete", "importance", "utc_start_date",
            "utc_due_date", "folder_rowid", "reminder_set", "categories_index" };

    /**
     * Indexed by the preference_tasks_sort value: 0 by subject, 1 by due date then subject, 2 by
     * importance then due date.
     */
    private static final String[] SORT_ORDERS = { "subject COLLATE LOCALIZED ASC",
            "utc_due_date ASC, subject COLLATE LOCALIZED ASC", "importance DESC, utc_due_date ASC" };

    long currentFolderId = -1;
    private TasksListAdapter adapter;
    private SharedPreferences preferences;
    /**
     * Row id of the long-pressed task, read later by the context actions and the delete dialog.
     */
    private long selectedId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tasks_list_activity);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        adapter = new TasksListAdapter(this, R.layout.tasks_list_item, null);
        setListAdapter(adapter);
        getListView().setOnItemClickListener(this);
        registerForContextMenu(getListView());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without an active account the list is not shown: the wizard starts unless
        // DON_MOVE_WIZARD is true, and this screen closes either way.
        if (!Accounts.hasActiveAccount(getContentResolver())) {
            if (!getIntent().getBooleanExtra("DON_MOVE_WIZARD", false)) {
                MailProviderUtils.startWizard(this);
            }
            finish();
            return;
        }
        // Read on every resume, so a change to the stored folder made elsewhere takes effect when
        // the user comes back.
        currentFolderId = preferences.getLong("preference_task_current_folder", -1L);
        refreshList();
    }

    final void refreshList() {
        // -1 gives no selection, so tasks of all folders are listed.
        String selection = currentFolderId == -1 ? null : "folder_rowid=" + currentFolderId;
        int sort = 1;
        try {
            sort = Integer.parseInt(preferences.getString("preference_tasks_sort", "1"));
        } catch (NumberFormatException e) {
            // keeps the due date order
        }
        Cursor cursor = getContentResolver().query(TasksContract.tasksUri, PROJECTION, selection, null,
                SORT_ORDERS[sort < 0 || sort >= SORT_ORDERS.length ? 1 : sort]);
        // changeCursor closes the previous cursor, so each refresh releases the last query.
        adapter.changeCursor(cursor);
        String folder = getFolderName(EasTasksFolders.folders, currentFolderId, R.string.all_tasks);
        setTitle(getString(R.string.item_count_title, folder, adapter.getCount()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the last cursor when the screen goes away.
        adapter.changeCursor(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, TasksViewActivity.class);
        intent.putExtra("ItemRowId", id);
        intent.putExtra("FolderRowId", currentFolderId);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 1, 0, R.string.menu_new_task).setIcon(android.R.drawable.ic_menu_add);
        menu.add(0, 2, 0, R.string.menu_folders).setIcon(R.drawable.ic_menu_my_tasks);
        menu.add(0, 3, 0, R.string.menu_delete).setIcon(android.R.drawable.ic_menu_delete);
        menu.add(0, 4, 0, R.string.menu_sync_now).setIcon(R.drawable.ic_menu_sync);
        menu.add(0, 5, 0, R.string.menu_settings).setIcon(R.drawable.ic_menu_settings)
                .setIntent(new Intent(this, TasksSettingActivity.class));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case 1:
            // A new task goes into the shown folder; -1 makes the edit screen use the default
            // folder.
            startActivity(new Intent(this, TasksEditActivity.class).putExtra("FolderRowId", currentFolderId));
            return true;
        case 2:
            startActivity(new Intent(this, SelectTasksActivity.class));
            return true;
        case 3:
            startActivity(new Intent(this, TasksMultiDeleteActivity.class).putExtra("FolderRowId", currentFolderId));
            return true;
        case 4:
            // Asks this app's own sync service to run now; setPackage keeps the intent inside the
            // app.
            Intent intent = new Intent("com.rentebex.motorola.mail.intent.action.SYNC_ITEMS");
            intent.setPackage(getPackageName());
            intent.putExtra("FolderKind", 5);
            intent.putExtra("RunImmediately", true);
            startService(intent.setPackage(getPackageName()));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        selectedId = info.id;
        Cursor c = (Cursor) adapter.getItem(info.position);
        // A null cursor counts as not complete, so the menu then offers mark complete.
        boolean complete = c != null && c.getInt(2) == 1;
        menu.add(0, 11, 0, R.string.menu_edit);
        menu.add(0, 12, 0, complete ? R.string.menu_mark_incomplete : R.string.menu_mark_complete);
        menu.add(0, 13, 0, R.string.menu_categorize);
        menu.add(0, 14, 0, R.string.menu_delete);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case 11:
            startActivity(new Intent(this, TasksEditActivity.class).putExtra("ItemRowId", selectedId)
                    .putExtra("FolderRowId", currentFolderId));
            return true;
        case 12:
            // The item's title tells which way to toggle: the mark-complete label sets complete,
            // and the other label clears it.
            setComplete(selectedId, item.getTitle().equals(getString(R.string.menu_mark_complete)));
            return true;
        case 13:
            // The picker gets the task id with null categories, and the list is not refreshed
            // here.
            new CategoryPickerDialog(this, 4, selectedId, null, true).show();
            return true;
        case 14:
            // The delete confirmation from onCreateDialog; its OK button calls onClick below.
            showDialog(0);
            return true;
        }
        return super.onContextItemSelected(item);
    }

    /** Marks a task complete (today) or in progress. */
    final void setComplete(long id, boolean complete) {
        ContentValues values = new ContentValues();
        values.put("complete", Integer.valueOf(complete ? 1 : 0));
        // date_completed is the current instant as GMT text in DATE_FORMAT; clearing completion
        // sets it to null.
        if (complete) {
            java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(
                    com.rentebex.motorola.mail.ui.DateConstants.DATE_FORMAT, java.util.Locale.US);
            format.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
            values.put("date_completed", format.format(new java.util.Date()));
        } else {
            values.putNull("date_completed");
        }
        getContentResolver().update(ContentUris.withAppendedId(TasksContract.tasksUri, id), values, null, null);
        // Refreshes so the row's icon and strike-through follow the new state.
        refreshList();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // showDialog builds this once per activity and reuses it; the text fits any task because
        // selectedId is read only when OK is pressed.
        return new AlertDialog.Builder(this).setTitle(R.string.delete_title)
                .setIcon(android.R.drawable.ic_dialog_alert).setMessage(R.string.task_will_be_deleted)
                .setNegativeButton(android.R.string.cancel, null).setPositiveButton(android.R.string.ok, this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Deletes the task from the last context menu; only the positive button reaches here.
        getContentResolver().delete(ContentUris.withAppendedId(TasksContract.tasksUri, selectedId), null, null);
        refreshList();
    }
}
