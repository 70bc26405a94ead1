package com.rentebex.motorola.mail.ui.notes;

/**
 * Marks the item view of the activity as selected
 */
class SelectedItemRunnable implements Runnable {
    final NotesViewActivity activity;

    SelectedItemRunnable(NotesViewActivity notesviewactivity) {
        activity = notesviewactivity;
    }

    @Override
    public void run() {
        // The item view may not exist yet when this runs, in which case nothing is selected.
        if (activity.itemView != null) {
            activity.itemView.setSelected(true);
        }
    }
}
