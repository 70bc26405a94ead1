/*
 * Lists calendar folders in a single-choice list for picking which calendar to show, keeping the
 * chosen folder id and the time to return to. Back, or a call to openCalendar, starts
 * LaunchActivity with that folder and time and closes this screen. The base list activity loads
 * and refreshes the folders through the content URI, adapter and folder id hooks given here.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.provider.EasCalendarFolders;
import com.rentebex.motorola.mail.providers.helper.EventColorHelper;
import com.rentebex.motorola.mail.ui.common.FolderRefreshListActivity;

public class SelectCalendarsActivity extends FolderRefreshListActivity {

    /**
     * -1 stands for all calendars, as folderExists treats it; onCreate replaces it with the
     * selected folder from preferences.
     */
    long selectedFolderId = -1;
    /**
     * Time handed back to the calendar on exit, kept across recreation under key_restore_time.
     */
    long restoreTime = 0;
    int itemLayout;

    EventColorHelper folderHelper = new EventColorHelper();

    // Return true for folderId==-1 (all calendars) or an existing folder
    public static boolean folderExists(Context context, long folderId) {
        ContentResolver cr = context.getContentResolver();
        if (folderId == -1L) {
            return true;
        } else {
            // folderId is a long, so the selection text holds only digits and an optional sign.
            String where = "_id = " + folderId;
            Cursor c = cr.query(EasCalendarFolders.folders,
                    new String[] {
                        "_id"
                    },
                    where, null, null);
            // A null cursor counts as missing; a non-null one is closed in finally whichever
            // branch returns.
            if (c == null) {
                return false;
            } else {
                try {
                    if (c.getCount() == 0) {
                        return false;
                    } else {
                        return true;
                    }
                } finally {
                    c.close();
                }
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        // Read here as well as in onCreate, under the same key written in onSaveInstanceState.
        if (state != null) {
            restoreTime = state.getLong("key_restore_time");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        state.putLong("key_restore_time", restoreTime);
    }

    /**
     * Goes through LaunchActivity, which stores the folder as the current one and opens the class
     * named by the startView preference with this begin time.
     */
    public void openCalendar(long folderId, long time) {
        Intent intent = new Intent();
        intent.setClass(this, LaunchActivity.class);
        intent.putExtra("FolderRowId", folderId);
        intent.putExtra("beginTime", time);
        startActivity(intent);
        finish();
    }

    final void sendWidgetUpdate() {
        Intent intent = new Intent();
        intent.setAction("com.rentebex.motorola.mail.intent.action.APPWIDGET_UPDATE");
        sendBroadcast(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;

        // Auto-repeated key events go straight to the base class, so holding Back opens the
        // calendar only once.
        if (event != null && event.getRepeatCount() != 0) {
            handled = super.onKeyDown(keyCode, event);
            return handled;
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // openCalendar already finishes this activity; the event is consumed.
                openCalendar(selectedFolderId, restoreTime);
                finish();
                handled = true;
                break;
        }
        if (!handled) {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            restoreTime = savedInstanceState.getLong("key_restore_time");
        } else {
            // Without saved state the return time comes from the launching intent.
            restoreTime = EventViewLauncher.getBeginTime(getIntent());
        }
        // Folder colors are loaded before the list and its adapter are built.
        folderHelper.load(getContentResolver());
        setTitle(R.string.changed_calendar);
        setContentView(R.layout.calendars_activity);
        itemLayout = R.layout.calendar_item;

        // getListView needs the layout set just above.
        ListView listView = getListView();
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        selectedFolderId = CalendarPreferenceActivity.getSelectedFolderId(this);
        listView.setOnItemClickListener(new SelectCalendarItemClickListener(this));
        // selectedFolderId is set before the refresh, so getFolderId already returns the preferred
        // folder when it runs.
        refreshFolders();
    }

    @Override
    protected Uri getContentUri() {
        return EasCalendarFolders.folders;
    }

    @Override
    protected ListAdapter createAdapter(Context context) {
        return new SelectCalendarsAdapter(this, context);
    }

    @Override
    protected long getFolderId() {
        return selectedFolderId;
    }

    @Override
    protected void setFolderId(long folderId) {
        selectedFolderId = folderId;
    }

    @Override
    protected int getListMode() {
        return 4;
    }

    @Override
    protected String getAllCalendarsLabel() {
        return getString(R.string.all_calendars);
    }
}
