/*
 * Runs the confirmed multi-delete: it shows dialog 0, the non-cancelable progress dialog of
 * NotesMultiDeleteActivity, then starts a DeleteNoteRunnable with the selection on a new thread.
 */
package com.rentebex.motorola.mail.ui.notes;

import android.content.DialogInterface;

/**
 * The OK of the multi-delete confirmation: shows the progress dialog (0) and deletes the checked
 * notes off the UI thread.
 */
class DeleteNotesListener implements DialogInterface.OnClickListener {
    final NotesMultiDeleteActivity activity;

    DeleteNotesListener(NotesMultiDeleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String selection = activity.getSelection();
        // With nothing checked, no dialog is shown and no thread is started.
        if (selection == null) {
            return;
        }
        activity.showDialog(0);
        new Thread(new DeleteNoteRunnable(this, selection)).start();
    }
}
