/*
 * Lists fourteen days of event instances for one calendar folder, starting at the selected day.
 * onCreate reads the folder and start time from the launching intent and builds the list. onResume
 * and every date change go through goToDate, which queries the instances URI for the range and
 * swaps the new cursor into the adapter. The activity owns the list's cursor: goToDate closes the
 * cursor it replaces and onDestroy closes the last one. The menu and date picker follow the shared
 * CalendarViewHost pattern through MenuHelper.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.app.DatePickerDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.provider.FolderKinds;
import com.rentebex.motorola.mail.providers.calendar.EventInstances;
import com.rentebex.motorola.mail.providers.helper.EventColorHelper;
import com.rentebex.motorola.mail.ui.common.LockActivity;

/**
 * The events of two weeks from the selected day as a list; a row opens the event.
 */
public class AgendaActivity extends LockActivity implements CalendarViewHost {
    static final int DAYS = 14;
    /**
     * Column order read by EventCursorAdapter and AgendaItemClickListener: 1 title, 2 location,
     * 3 all-day, 4 rule, 5 begin, 6 end, 7 event id, 11 original event, 12 reminder, 13 folder,
     * 14 categories.
     */
    static final String[] PROJECTION = new String[] {
            "cal_instances._id AS _id", // 0
            "title", // 1
            "eventLocation", // 2
            "allday", // 3
            "rrule", // 4
            "utc_begin", // 5
            "utc_end", // 6
            "event_id", // 7
            "start_day", // 8
            "end_day", // 9
            "description", // 10
            "original_event_id", // 11
            "reminder", // 12
            "folder_rowid", // 13
            "categories_index", // 14
    };

    /**
     * Folder segment of the instance query URI, taken from the launching intent.
     */
    long folderRowId;
    /**
     * The day shown; it is kept across pauses so onResume reloads the same range.
     */
    final Time selectedTime = new Time();
    private AgendaListView listView;
    private boolean syncEnabled;

    /** The agenda list with its cursor and adapter. */
    static class AgendaListView extends ListView {
        final AgendaActivity activity;
        final AgendaAdapter adapter;
        /**
         * Current instance cursor, closed by goToDate when it is replaced or by onDestroy.
         */
        Cursor cursor;

        AgendaListView(AgendaActivity activity) {
            super(activity);
            this.activity = activity;
            this.adapter = new AgendaAdapter(activity, new EventColorHelper());
            setAdapter(adapter);
            setOnItemClickListener(new AgendaItemClickListener(this));
        }
    }

    /** One row per instance, so a list position is the cursor position. */
    static class AgendaAdapter extends EventCursorAdapter {
        AgendaAdapter(Context context, EventColorHelper helper) {
            super(context, R.layout.agenda_item, helper);
        }

        int getCursorPosition(int position) {
            return position;
        }
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        folderRowId = EventViewLauncher.getFolderRowId(getIntent());
        selectedTime.set(EventViewLauncher.getBeginTime(getIntent()));
        listView = new AgendaListView(this);
        setContentView(listView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume so the menu reflects a sync setting changed elsewhere; only
        // onPrepareOptionsMenu uses it.
        syncEnabled = FolderKinds.isSyncEnabled(getContentResolver(), 4);
        // Requeries on every resume, so the list is rebuilt from fresh data each time the screen
        // returns.
        goToDate(selectedTime.toMillis(true));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (listView.cursor != null) {
            listView.cursor.close();
        }
    }

    /** Shows the two weeks from the start of the given day. */
    void goToDate(long millis) {
        selectedTime.set(millis);
        // Works on a copy so that selectedTime keeps the exact time passed in, while the range
        // starts at that day's midnight.
        Time start = new Time(selectedTime);
        start.hour = 0;
        start.minute = 0;
        start.second = 0;
        // normalize(true) rebuilds the fields while ignoring daylight saving, and returns the
        // epoch millis of that local midnight.
        long begin = start.normalize(true);
        // DAYS is an int but DAY_IN_MILLIS is a long, so the product is a long: 14 × 86,400,000 =
        // 1,209,600,000 ms after begin.
        long end = begin + DAYS * DateUtils.DAY_IN_MILLIS;
        // end is the midnight after the last day, so end - 1 keeps the title on the fourteenth day
        // instead of running into the fifteenth.
        setTitle(DateUtils.formatDateRange(this, begin, end - 1, DateUtils.FORMAT_SHOW_DATE));
        // Range and folder go into the URI as the path segments begin/end/folderRowId.
        Uri uri = Uri.withAppendedPath(EventInstances.CONTENT_URI, begin + "/" + end + "/" + folderRowId);
        // Orders by day, then puts all-day entries first within each day, then sorts by start
        // time.
        Cursor cursor = getContentResolver().query(uri, PROJECTION, null, null, "start_day ASC, allday DESC, utc_begin ASC");
        Cursor old = listView.cursor;
        listView.cursor = cursor;
        // The new cursor is installed before the old one is closed, so the adapter never holds a
        // closed cursor.
        listView.adapter.changeCursor(cursor);
        // The identity check stops the cursor just installed from being closed if the query
        // returned the same object.
        if (old != null && old != cursor) {
            old.close();
        }
    }

    public boolean isEditing() {
        return false;
    }

    public boolean isTouchActive() {
        return false;
    }

    public boolean setSelectedTime(Time time) {
        // Rebuilds the range around the given time; it always reports true.
        goToDate(time.toMillis(true));
        return true;
    }

    public void refresh() {
        // Jumps to the fourteen days starting today.
        goToDate(System.currentTimeMillis());
    }

    public long getTimeMillis() {
        return selectedTime.toMillis(true);
    }

    public void showDatePicker() {
        // The picker opens on the selected day, and AgendaDateSetListener receives the date
        // picked.
        new DatePickerDialog(this, new AgendaDateSetListener(this), selectedTime.year, selectedTime.month,
                selectedTime.monthDay).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuHelper.createOptionsMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuHelper.prepareOptionsMenu(this, menu, syncEnabled);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // MenuHelper gets this activity as both the context and the CalendarViewHost, plus the
        // folder for actions that need one.
        if (MenuHelper.handleItemSelected(this, item, this, folderRowId)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
