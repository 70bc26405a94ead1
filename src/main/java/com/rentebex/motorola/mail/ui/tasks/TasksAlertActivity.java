/*
 * Shows a list of tasks whose reminder_state is 1 in a dimmed window, with a dismiss all button
 * that starts disabled and a hidden snooze all button. The tasks are queried off the UI thread
 * through AlertQueryHandler on first resume and requeried on later resumes. The cursor is
 * deactivated when the activity stops and closed when it is destroyed.
 */
package com.rentebex.motorola.mail.ui.tasks;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.provider.TasksContract;

public class TasksAlertActivity extends Activity {
    Cursor cursor;
    private ContentResolver resolver;
    private AlertQueryHandler queryHandler;
    TasksListAdapter adapter;
    Button snoozeAllButton;
    Button dismissAllButton;
    private ListView alertList;
    /**
     * Columns bound by TasksListAdapter; their order matters to code that reads them by index.
     */
    private static final String[] projection = {
        "_id", "subject", "complete", "importance", "utc_start_date", "utc_due_date", "folder_rowid", "reminder_set",
        "categories_index"
    };
    private AdapterView.OnItemClickListener itemClickListener;
    private android.view.View.OnClickListener dismissClickListener;

    /**
     * Listeners are built at construction so they exist before onCreate attaches them.
     */
    public TasksAlertActivity() {
        itemClickListener = new AlertItemClickListener(this);
        dismissClickListener = new DismissAllClickListener(this);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(1);
        setContentView(R.layout.alert_activity);
        // A full-size window layout with the background behind it dimmed to half.
        android.view.WindowManager.LayoutParams layoutparams = new android.view.WindowManager.LayoutParams(-1, -1,
                2005, 4, -3);
        layoutparams.dimAmount = 0.5F;
        getWindow().setAttributes(layoutparams);
        resolver = getContentResolver();
        queryHandler = new AlertQueryHandler(this, resolver);
        // The cursor is still null here; the list starts empty until the query completes.
        adapter = new TasksListAdapter(this, R.layout.tasks_list_item, cursor);
        alertList = (ListView) findViewById(R.id.alert_container);
        // Lets focusable controls inside each row take focus as well as the row itself.
        alertList.setItemsCanFocus(true);
        alertList.setAdapter(adapter);
        alertList.setOnItemClickListener(itemClickListener);
        snoozeAllButton = (Button) findViewById(R.id.snooze_all);
        dismissAllButton = (Button) findViewById(R.id.dismiss_all);
        dismissAllButton.setOnClickListener(dismissClickListener);
        // 8 is View.GONE, so snooze all takes no space.
        snoozeAllButton.setVisibility(8);
        dismissAllButton.setEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null cursor means no query has returned yet, so one is started; otherwise the existing
        // cursor is refreshed in place.
        if (cursor == null) {
            Uri uri = TasksContract.tasksUri;
            queryHandler.startQuery(0, null, uri, projection, "reminder_state=1", null, null);
            return;
        } else {
            cursor.requery();
            return;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (cursor != null) {
            cursor.deactivate();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Maps a row view back to its cursor row, or null when the view is not in the list (negative
     * position).
     */
    public Cursor getCursorForView(View view) {
        int i = alertList.getPositionForView(view);
        if (i < 0)
            return null;
        else
            return (Cursor) alertList.getAdapter().getItem(i);
    }

}
