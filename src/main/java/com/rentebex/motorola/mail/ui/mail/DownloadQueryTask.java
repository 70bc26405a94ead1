/*
 * Queries the UNC download rows on a background thread and gives the cursor to the download
 * screen's adapter on the UI thread. The task is run with the screen's ContentResolver, and
 * doInBackground reads only the first argument.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;

import com.rentebex.motorola.mail.provider.UncDownloadDao;

/**
 * Loads the download list off the UI thread when the screen opens and hands it to the adapter.
 */
class DownloadQueryTask extends AsyncTask<ContentResolver, Void, Cursor> {
    final UNCDownloadManagerActivity activity;

    DownloadQueryTask(UNCDownloadManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Cursor doInBackground(ContentResolver... resolvers) {
        // Sorting by _id descending puts the highest row ids first.
        return resolvers[0].query(UncDownloadDao.UNC_MANAGER_URI,
                UNCDownloadManagerActivity.CURSOR_COLUMNS, null, null,
                "_id COLLATE LOCALIZED DESC");
    }

    @Override
    protected void onPostExecute(Cursor cursor) {
        if (cursor != null) {
            try {
                // A screen that is already finishing gets no cursor, so a query that ends after
                // the user left is dropped.
                if (!activity.isFinishing()) {
                    activity.adapter.setDownloadCursor(cursor);
                }
            } finally {
                cursor.close();
            }
        }
    }
}
