package com.rentebex.motorola.mail.ui.notes;

import com.rentebex.motorola.mail.provider.EasNotes;

/**
 * Deletes the notes matching the selection, then dismisses the progress dialog and closes the activity
 */
class DeleteNoteRunnable implements Runnable {
    final DeleteNotesListener holder;
    final String selection;

    DeleteNoteRunnable(DeleteNotesListener listener, String s) {
        holder = listener;
        selection = s;
    }

    @Override
    public void run() {
        // The delete finishes before dialog 0 and the activity close, so the screen stays up until
        // the rows are gone.
        holder.activity.getContentResolver().delete(EasNotes.notes, selection, null);
        holder.activity.dismissDialog(0);
        holder.activity.finish();
    }
}
