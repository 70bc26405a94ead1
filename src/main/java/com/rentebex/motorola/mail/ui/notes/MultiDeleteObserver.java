/*
 * Keeps the list's checked rows and the activity's selectedIds in step after the data set changes.
 * Ids still in the list stay checked, and ids whose rows have gone are dropped.
 */
package com.rentebex.motorola.mail.ui.notes;

import android.database.DataSetObserver;

import java.util.ArrayList;
import java.util.List;

class MultiDeleteObserver extends DataSetObserver {
    final NotesMultiDeleteActivity activity;

    MultiDeleteObserver(NotesMultiDeleteActivity notesmultideleteactivity) {
        super();
        activity = notesmultideleteactivity;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        activity.refreshTitle();
        // Example: selectedIds {3, 7} with a new list holding ids 3 and 5 leaves row 3 checked and
        // selectedIds as {3}.
        List list = new ArrayList();
        activity.listView.clearChoices();
        for (int i = 0; i < activity.listView.getCount(); i++) {
            long l = activity.listView.getItemIdAtPosition(i);
            if (activity.selectedIds.contains(Long.valueOf(l))) {
                activity.listView.setItemChecked(i, true);
                list.add(Long.valueOf(l));
            }
        }

        activity.selectedIds.clear();
        activity.selectedIds.addAll(list);
    }
}
