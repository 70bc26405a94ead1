/*
 * Stores the query of the chosen filter in the activity's filterQuery and refreshes its cursor;
 * the filter number is ignored, and cancelling changes nothing.
 */
package com.rentebex.motorola.mail.ui.notes;

import com.rentebex.motorola.mail.ui.common.FilterSelectionCallback;

/**
 * Shows the notes of the picked category (or all notes) in the list.
 */
class FilterListener implements FilterSelectionCallback {
    final NotesListActivity activity;

    FilterListener(NotesListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFilterSelected(int filter, String query) {
        activity.filterQuery = query;
        activity.refreshCursor();
    }

    @Override
    public void onCancel() {
    }
}
