/*
 * Receives EditEvent's asynchronous calendar folder query and binds the result to the calendar
 * spinner. The cursor is handed to EditEvent, which manages it from then on, and calendarsQueried
 * is set to show the list is ready. Finally it closes the progress dialog if EditEvent marked one
 * as showing.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

/**
 * Fills EditEvent's calendar spinner with the calendar folders, the event's folder selected, and
 * closes the loading dialog a save may have opened.
 */
class CalendarQueryHandler extends AsyncQueryHandler {
    final EditEvent editEvent;

    CalendarQueryHandler(EditEvent editEvent, ContentResolver cr) {
        super(cr);
        this.editEvent = editEvent;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        // A failed query leaves the spinner unchanged.
        if (cursor == null) {
            return;
        }
        // A finishing activity will not use the result, so the cursor is closed here instead of
        // being handed over.
        if (editEvent.isFinishing()) {
            cursor.close();
            return;
        }
        editEvent.calendarCursor = cursor;
        // startManagingCursor ties the cursor's lifetime to the activity, which closes it on
        // destroy.
        editEvent.startManagingCursor(cursor);
        editEvent.calendarsQueried = true;
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(editEvent, android.R.layout.simple_spinner_item, cursor,
                new String[] { "display_name" }, new int[] { android.R.id.text1 }, 0);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        editEvent.calendarSpinner.setAdapter(adapter);
        // Falls back to the first row when no folder id matches; if several rows match, the last
        // one wins.
        int position = 0;
        while (cursor.moveToNext()) {
            // Column 0 of each row is compared with the event's folderId.
            if (cursor.getLong(0) == editEvent.folderId) {
                position = cursor.getPosition();
            }
        }
        editEvent.calendarSpinner.setSelection(position);
        if (editEvent.progressShowing && editEvent.progressDialog != null) {
            editEvent.progressDialog.dismiss();
            editEvent.progressShowing = false;
        }
    }
}
