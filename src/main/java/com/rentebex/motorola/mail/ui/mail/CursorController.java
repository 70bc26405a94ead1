/*
 * Reloads the cursor of the main list's CursorAdapter and then redraws both lists through
 * notifyChanged. When the main list's adapter is not a CursorAdapter, nothing is reloaded.
 * detailList may be null, and it is notified only when it also has a CursorAdapter.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.content.ContentResolver;
import android.database.Cursor;
import android.widget.CursorAdapter;
import android.widget.ListView;

/**
 * Reloads the cursor the mail list and the detail list share, after rows changed.
 */
class CursorController {
    final ContentResolver resolver;
    final ListView listView;
    final ListView detailList;

    CursorController(ContentResolver resolver, ListView listView, ListView detailList) {
        this.resolver = resolver;
        this.listView = listView;
        this.detailList = detailList;
    }

    private Cursor getCursor() {
        if (listView.getAdapter() instanceof CursorAdapter) {
            return ((CursorAdapter) listView.getAdapter()).getCursor();
        }
        return null;
    }

    /**
     * Runs the list query again and returns the number of rows, 0 when there is no cursor.
     */
    @SuppressWarnings("deprecation")
    int requery() {
        Cursor c = getCursor();
        // A missing or closed cursor cannot be requeried; the 0 returned in that case looks the
        // same as an empty result to the caller.
        if (c == null || c.isClosed()) {
            return 0;
        }
        // Cursor.requery is deprecated, hence the suppression, and it runs the query synchronously
        // on the calling thread.
        c.requery();
        notifyChanged();
        return c.getCount();
    }

    /**
     * Reloads the rows the same way as requery.
     */
    void refresh() {
        requery();
    }

    /**
     * Redraws both lists with the rows they hold.
     */
    void notifyChanged() {
        if (listView.getAdapter() instanceof CursorAdapter) {
            ((CursorAdapter) listView.getAdapter()).notifyDataSetChanged();
        }
        if (detailList != null && detailList.getAdapter() instanceof CursorAdapter) {
            ((CursorAdapter) detailList.getAdapter()).notifyDataSetChanged();
        }
    }
}
