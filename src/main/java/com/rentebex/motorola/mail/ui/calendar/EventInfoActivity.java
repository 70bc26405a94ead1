/*
 * Shows one event and offers edit and delete. onResume re-queries the event row each time the
 * screen comes back. It binds title, location, times and the all-day flag through
 * EventListAdapter, with the description shown below. The menu either starts EditEvent with a
 * modify_time mode or hands the open cursor to ConfirmDialog, which is told to close this screen
 * when it finishes.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.ui.common.LockActivity;

/**
 * One event (intent data: the event's row, extras beginTime and endTime of the occurrence) with
 * edit and delete in its menu.
 */
public class EventInfoActivity extends LockActivity implements DialogInterface.OnClickListener {
    /**
     * Read by column index: 1 title, 2 location, 3 description, 4 all-day, 5 rrule, with _id as
     * column 0 for ConfirmDialog. Reordering the array breaks these reads.
     */
    private static final String[] PROJECTION = new String[] {
            "_id", "title", "eventLocation", "description", "allday", "rrule", "original_event_id",
    };
    private static final int MENU_EDIT = 1;
    private static final int MENU_DELETE = 2;

    private Uri uri;
    private Cursor cursor;
    private long begin;
    private long end;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.event_info);
        Intent intent = getIntent();
        uri = intent.getData();
        // Occurrence times come from the extras, not the row, so each occurrence of a series shows
        // its own times; missing extras give 0.
        begin = intent.getLongExtra("beginTime", 0);
        end = intent.getLongExtra("endTime", 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The previous cursor is closed before re-querying, so only one is open at a time.
        if (cursor != null) {
            cursor.close();
        }
        cursor = uri == null ? null : getContentResolver().query(uri, PROJECTION, null, null, null);
        // A null uri, a failed query or a missing row, such as after the event was deleted, closes
        // the screen.
        if (cursor == null || !cursor.moveToFirst()) {
            finish();
            return;
        }
        EventListAdapter.bindEventView(this, findViewById(R.id.event_info), cursor.getString(1), cursor.getString(2), begin, end,
                cursor.getInt(4) != 0);
        TextView description = (TextView) findViewById(R.id.description);
        description.setText(cursor.getString(3));
        // The description view is hidden when the description is empty.
        description.setVisibility(TextUtils.isEmpty(cursor.getString(3)) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_EDIT, 0, R.string.event_edit);
        menu.add(0, MENU_DELETE, 0, R.string.delete_event_label);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_EDIT:
                // Without an rrule the event is edited as is (mode 0); a series first asks whether
                // to change this occurrence or all of them.
                if (TextUtils.isEmpty(cursor.getString(5))) {
                    edit(0);
                } else {
                    new AlertDialog.Builder(this).setTitle(R.string.edit_event_label)
                            .setItems(new CharSequence[] { getText(R.string.modify_event), getText(R.string.modify_all) }, this)
                            .show();
                }
                return true;
            case MENU_DELETE:
                // The delete dialog reads the id from column 0 of this cursor later, so the cursor
                // stays open here until onResume or onDestroy.
                new ConfirmDialog(this, true).delete(cursor, 0, cursor.getString(5), begin);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Edit choice for a series: 0 this occurrence (mode 1), 1 all events (mode 2). */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        edit(which == 0 ? 1 : 2);
    }

    private void edit(int mode) {
        Intent intent = new Intent(Intent.ACTION_EDIT, uri);
        intent.setClass(this, EditEvent.class);
        intent.putExtra("beginTime", begin);
        intent.putExtra("endTime", end);
        intent.putExtra("modify_time", mode);
        startActivity(intent);
        // This screen is finished, so leaving EditEvent doesn't come back here; EditEvent gets the
        // same row uri and occurrence times.
        finish();
    }
}
