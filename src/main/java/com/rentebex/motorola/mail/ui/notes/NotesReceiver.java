/*
 * Calls updateSyncIndicator on the notes list for every broadcast it receives, without looking at
 * the intent's action; which broadcasts arrive depends on where it is registered.
 */
package com.rentebex.motorola.mail.ui.notes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Follows the sync of the items (started, failed, done) to show the sync indicator of the notes
 * list.
 */
class NotesReceiver extends BroadcastReceiver {
    final NotesListActivity activity;

    NotesReceiver(NotesListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.updateSyncIndicator();
    }
}
