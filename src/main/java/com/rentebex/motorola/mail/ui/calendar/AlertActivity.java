/*
 * Lists the event reminders that have fired and are still pending, with buttons that snooze or
 * dismiss them all. The cursor is queried in the first onResume and requeried on later resumes;
 * the screen finishes itself whenever no fired alert is left. Click listeners read rows through
 * getCursorForView, using the column positions documented on PROJECTION.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.providers.query.AlarmScheduler;

/**
 * The fired event reminders (cal_alerts state 1) with snooze-all and dismiss-all; a row opens
 * its event.
 */
public class AlertActivity extends Activity {
    /**
     * Column order read by the click listeners: 0 alarm id, 4 begin, 5 end, 6 event id, 7 title,
     * 10 notify time, 11 folder row id, 12 exception id, 13 original event id.
     */
    static final String[] PROJECTION = new String[] {
            "cal_alerts._id", // 0
            "eas_calendar.eventLocation", // 1
            "eas_calendar.allday", // 2
            "cal_alerts.state", // 3
            "cal_alerts.begin", // 4
            "cal_alerts.end", // 5
            "cal_alerts.event_id", // 6
            "eas_calendar.title", // 7
            "cal_alerts.alarmTime", // 8
            "cal_alerts.minutes", // 9
            "cal_alerts.notifyTime", // 10
            "eas_calendar.folder_rowid", // 11
            "eas_calendar.exception_id", // 12
            "eas_calendar.original_event_id", // 13
    };

    /**
     * Shared by the list adapter and the click listeners; created in onResume and closed in
     * onDestroy.
     */
    Cursor alertCursor;
    /**
     * Set in onCreate, before onResume or any listener can use it.
     */
    ContentResolver resolver;
    private ListView alertList;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.alert_activity);
        resolver = getContentResolver();
        alertList = (ListView) findViewById(R.id.alert_container);
        alertList.setOnItemClickListener(new AlertItemClickListener(this));
        ((Button) findViewById(R.id.snooze_all)).setOnClickListener(new SnoozeAllClickListener(this));
        ((Button) findViewById(R.id.dismiss_all)).setOnClickListener(new DismissAllClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the first resume builds the adapter; later resumes refresh the same cursor, so the
        // list keeps its adapter.
        if (alertCursor == null) {
            alertCursor = resolver.query(AlarmScheduler.CONTENT_URI, PROJECTION, "cal_alerts.state=1", null,
                    "cal_alerts.begin ASC");
            // Two-line rows, title above location, with columns found in the cursor by those
            // names.
            SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2,
                    alertCursor, new String[] { "title", "eventLocation" },
                    new int[] { android.R.id.text1, android.R.id.text2 }, 0);
            alertList.setAdapter(adapter);
        } else {
            alertCursor.requery();
        }
        // A null query or an empty result closes the screen, for example when a requery finds no
        // fired alert left.
        if (alertCursor == null || alertCursor.getCount() == 0) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (alertCursor != null) {
            alertCursor.close();
        }
    }

    /** The cursor at the row of the given list item, or null for a view not in the list. */
    Cursor getCursorForView(View view) {
        // getPositionForView returns INVALID_POSITION (-1) for a view that is not in the list.
        int position = alertList.getPositionForView(view);
        if (position < 0) {
            return null;
        }
        // CursorAdapter.getItem moves the shared alertCursor to that row and returns it, so
        // callers must read the row before anything moves the cursor again.
        return (Cursor) alertList.getAdapter().getItem(position);
    }
}
