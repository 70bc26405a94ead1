/*
 * Lets a screen that shows one stored row close itself when that row disappears. A subclass passes
 * its cursor to bindCursor, and a content observer then requeries on each change. When the requery
 * finds no rows, the screen shows a short notice and finishes. The observer is unregistered when
 * another cursor is bound and when the screen is destroyed.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.widget.Toast;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.ui.common.LockActivity;

/**
 * A screen showing one stored row that watches it: when a sync removes the row while it is open,
 * the user is told and the screen closes.
 */
public class ViewObserveFromServer extends LockActivity {
    private Cursor boundCursor;
    private ContentObserver rowObserver;

    /** Watches the given row (null for a new item). */
    protected void bindCursor(Cursor cursor) {
        // Drops the observer of any earlier cursor first, so a rebind never leaves two observers
        // running.
        unbindCursor();
        boundCursor = cursor;
        if (cursor != null) {
            // new Handler() ties onChange to the looper of the thread that calls bindCursor.
            rowObserver = new RowObserver(new Handler());
            cursor.registerContentObserver(rowObserver);
        }
    }

    private void unbindCursor() {
        if (boundCursor != null && rowObserver != null) {
            boundCursor.unregisterContentObserver(rowObserver);
        }
        // Clearing the observer makes a later unbind, such as the one in onDestroy, do nothing.
        rowObserver = null;
    }

    @Override
    protected void onDestroy() {
        unbindCursor();
        super.onDestroy();
    }

    private class RowObserver extends ContentObserver {
        RowObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // A closed cursor cannot be requeried, and a screen that is already finishing needs no
            // notice.
            if (boundCursor == null || boundCursor.isClosed() || isFinishing()) {
                return;
            }
            // requery returns false when it fails, so only a successful requery that yields zero
            // rows counts as a removal.
            if (boundCursor.requery() && boundCursor.getCount() == 0) {
                Toast.makeText(ViewObserveFromServer.this, R.string.event_removed_from_server, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }
}
