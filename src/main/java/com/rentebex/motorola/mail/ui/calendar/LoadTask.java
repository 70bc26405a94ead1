/*
 * Runs a provider query for the instances around the month's selected time with a progress
 * indicator showing, then asks the month screen to check its selected folder. The range and folder
 * are fixed in the constructor on the UI thread, so the background step reads only its own fields
 * and the resolver.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import com.rentebex.motorola.mail.providers.calendar.EventInstances;

/**
 * The month screen's own query: the instances of the month shown are expanded in the background
 * while the progress shows, then the month is reloaded.
 */
class LoadTask extends AsyncTask<Void, Void, Integer> {
    final MonthActivity activity;
    private final long begin;
    private final long folderRowId;

    LoadTask(MonthActivity activity) {
        this.activity = activity;
        // Starts 42 days before the selected time.
        this.begin = activity.getTimeMillis() - LoadEventsTask.DAYS * 86400000L;
        this.folderRowId = CalendarPreferenceActivity.getSelectedFolderId(activity);
    }

    @Override
    protected void onPreExecute() {
        activity.showProgress();
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // Adds 84 days to begin, so the range runs from 42 days before the selected time to 42
        // days after it.
        long end = begin + 2 * LoadEventsTask.DAYS * 86400000L;
        Uri uri = Uri.withAppendedPath(EventInstances.CONTENT_URI, begin + "/" + end + "/" + folderRowId);
        Cursor c = activity.getContentResolver().query(uri, new String[] { "event_id" }, null, null, null);
        int count = 0;
        if (c != null) {
            // Only the row count is taken; no column is read.
            count = c.getCount();
            c.close();
        }
        return Integer.valueOf(count);
    }

    @Override
    protected void onPostExecute(Integer count) {
        // Progress is hidden even if the screen is finishing, and only a live screen re-checks its
        // folder.
        activity.hideProgress();
        if (!activity.isFinishing()) {
            activity.checkSelectedFolder();
        }
    }
}
