/*
 * Lets the user pick the current tasks folder from a single choice list. On creation it requests a
 * folder sync if the tasks folder table is empty, restores the selected folder id from default
 * shared preferences, and loads the folders through the FolderRefreshListActivity base class. The
 * base class reads the folder type, URI, default title and current folder id through the
 * overridden getters.
 */
package com.rentebex.motorola.mail.ui.tasks;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.engine.AccountSetup2;
import com.rentebex.motorola.mail.provider.EasTasksFolders;
import com.rentebex.motorola.mail.ui.common.FolderRefreshListActivity;

public class SelectTasksActivity extends FolderRefreshListActivity {

    /**
     * Id of the chosen folder; -1 when no preference has been stored.
     */
    long currentFolderId = -1;
    int itemLayoutRes;

    @Override
    public void onCreate(Bundle savedinstancestate) {
        super.onCreate(savedinstancestate);
        setContentView(R.layout.calendars_activity);

        // Read by the list adapter when inflating rows, so it must be set before refreshFolders.
        itemLayoutRes = R.layout.tasks_folder_item;

        ListView listview = getListView();
        // Single choice mode: at most one folder row is checked.
        listview.setChoiceMode(1);
        if (!hasTasks()) {
            // Only called when the count query finds no folder rows or cannot run, so folders get
            // fetched on first use.
            AccountSetup2.requestFolderSync(this);
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        currentFolderId = preferences.getLong("preference_task_current_folder", -1L);
        listview.setOnItemClickListener(new TaskFolderClickListener(this));
        refreshFolders();
    }

    /**
     * Counts rows in the tasks folder table; a null cursor, an empty result or a count of 0 all
     * give false. The cursor is closed on every path.
     */
    private boolean hasTasks() {
        Cursor cursor = getContentResolver().query(EasTasksFolders.folders,
                new String[] {"count(*)"}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst() && cursor.getLong(0) > 0L) {
                    return true;
                }
            } finally {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Broadcasts the app's widget update action, with no extras, for receivers to refresh.
     */
    final void sendWidgetUpdate() {
        Intent intent = new Intent();
        intent.setAction("com.rentebex.motorola.mail.intent.action.APPWIDGET_UPDATE");
        sendBroadcast(intent);
    }

    @Override
    protected ListAdapter createAdapter(Context context) {
        return new SelectTasksAdapter(this, context);
    }

    @Override
    protected int getFolderType() {
        // Folder type code passed to the base class to pick tasks folders.
        return 5;
    }

    @Override
    protected long getCurrentFolderId() {
        return currentFolderId;
    }

    @Override
    protected void setCurrentFolderId(long l) {
        currentFolderId = l;
    }

    @Override
    protected Uri getFolderUri() {
        return EasTasksFolders.folders;
    }

    @Override
    protected String getDefaultTitle() {
        return getString(R.string.all_tasks);
    }
}
