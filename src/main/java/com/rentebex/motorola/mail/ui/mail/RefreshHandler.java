/*
 * Handler that takes the cursor loaded on the worker thread from msg.obj, gives it to
 * MainView.onCursorLoaded and dismisses the progress. Messages with any code other than 1 are
 * ignored.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

/**
 * Hands the cursor a list refresh loaded on the worker thread to the UI thread (message 1).
 */
class RefreshHandler extends Handler {
    final MainView mainView;
    final ContentResolver resolver;

    RefreshHandler(MainView mainView, ContentResolver resolver) {
        this.mainView = mainView;
        this.resolver = resolver;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            Cursor cursor = (Cursor) msg.obj;
            // The activity may be gone by the time the query finishes.
            if (mainView.listAdapter == null) {
                // No adapter will take the cursor, so it is closed here to release it.
                if (cursor != null) {
                    cursor.close();
                }
                return;
            }
            mainView.onCursorLoaded(cursor);
            mainView.dismissProgress(1);
            // A nonzero arg1 applies the current selection again once the new cursor is in place.
            if (msg.arg1 != 0) {
                mainView.listView.setSelectedPosition(mainView.listView.getSelectedPosition());
            }
        }
    }
}
