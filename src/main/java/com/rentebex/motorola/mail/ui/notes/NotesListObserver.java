/*
 * Watches the notes list adapter and refreshes the title of NotesListActivity with the item count
 * whenever the data changes.
 */
package com.rentebex.motorola.mail.ui.notes;

import android.database.DataSetObserver;

/**
 * DataSetObserver for the notes list adapter
 */
class NotesListObserver extends DataSetObserver {
    final NotesListActivity activity;

    NotesListObserver(NotesListActivity noteslistactivity) {
        super();
        activity = noteslistactivity;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        // When updateTitle reports false, the view falls back to folder id -1, requeries, and
        // updates the title with the new count.
        if (!activity.updateTitle(activity.getListAdapter().getCount())) {
            activity.currentFolderId = -1L;
            activity.refreshCursor();
            activity.updateTitle(activity.getListAdapter().getCount());
        }
    }
}
