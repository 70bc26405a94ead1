/*
 * Runs off the UI thread to count event instances that overlap a proposed span, leaving out the
 * event being edited, then shows a plural toast on the UI thread. The caller passes two Time
 * values, begin and end. Empty or backward spans return 0 without a query. The result is discarded
 * if the screen is already closing.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.format.Time;
import android.widget.Toast;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.providers.calendar.EventInstances;

/**
 * Counts the other events in the edited time span (begin, end) in the background and tells the
 * user when the event would overlap them.
 */
class ExpansionTask extends AsyncTask<Time, Void, Integer> {
    final EditEvent editEvent;

    ExpansionTask(EditEvent editEvent) {
        this.editEvent = editEvent;
    }

    @Override
    protected Integer doInBackground(Time... times) {
        // toMillis(true) ignores the isDst flag and works out the offset from the zone, so a stale
        // flag cannot shift the range by an hour.
        long begin = times[0].toMillis(true);
        long end = times[1].toMillis(true);
        // An unset or zero begin, or an end at or before the begin, counts as no conflict, so no
        // query runs.
        if (begin <= 0 || end <= begin) {
            return Integer.valueOf(0);
        }
        // end - 1 makes the range stop before the event's end, so one that starts exactly when
        // this one ends is not counted; the last segment is -1 where LoadEventsTask passes a
        // folder row id.
        Uri uri = Uri.withAppendedPath(EventInstances.CONTENT_URI, begin + "/" + (end - 1) + "/-1");
        Cursor c = editEvent.getContentResolver().query(uri, new String[] { "event_id" }, null, null, null);
        int count = 0;
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    // Every instance of the edited event itself, including other occurrences of a
                    // series, is skipped.
                    if (c.getLong(0) != editEvent.eventId) {
                        count++;
                    }
                }
            } finally {
                c.close();
            }
        }
        return Integer.valueOf(count);
    }

    @Override
    protected void onPostExecute(Integer count) {
        // Zero stays silent; isFinishing avoids showing a toast for a screen that is going away.
        if (count.intValue() > 0 && !editEvent.isFinishing()) {
            Toast.makeText(editEvent, editEvent.getResources().getQuantityString(R.plurals.Nconflicts,
                    count.intValue(), count), Toast.LENGTH_SHORT).show();
        }
    }
}
