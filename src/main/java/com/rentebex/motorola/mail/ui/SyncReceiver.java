/*
 * Receives sync broadcasts for the sync activity and turns each action into folder-checkbox,
 * sync-status and progress updates. Nothing happens once the activity is finishing.
 */
package com.rentebex.motorola.mail.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SyncReceiver extends BroadcastReceiver {
    
    final SyncActivity activity;
    
    SyncReceiver(SyncActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!activity.isFinishing()) {
            String action = intent.getAction();

            if (action.equals("com.rentebex.motorola.mail.intent.action.INITIALIZE_FOLDER_STARTED")) {
                // Missing extras fall back to -1 for both the folder row ID and the folder kind.
                long folderId = intent.getLongExtra("FolderRowId", -1);
                int folderKind = intent.getIntExtra("FolderKind", -1);
                activity.updateSyncStatus(true, folderId, folderKind);
            } else if (action.equals("com.rentebex.motorola.mail.intent.action.RESYNC_STARTED")) {
                activity.onResyncStarted(intent);
            } else if (action.equals("com.rentebex.motorola.mail.intent.action.RESYNC_DONE")) {
                activity.onResyncDone(intent);
            } else if (action.equals("com.rentebex.motorola.mail.intent.action.RESYNC_FAILED")) {
                activity.onResyncFailed(intent);
            } else if (action.equals("com.rentebex.motorola.mail.intent.action.SYNC_ITEMS_STARTED")) {
                activity.updateSyncStatus(false, -1, -1);
            } else if (action.equals("com.rentebex.motorola.mail.intent.action.SYNC_ITEMS_FAILED") ||
                    action.equals("com.rentebex.motorola.mail.intent.action.SYNC_ITEMS_DONE")) {
                // Failed and finished item syncs are treated alike: the checkboxes are refreshed
                // and the status is turned off.
                activity.updateFolderCheckBoxes();
                activity.updateSyncStatus(false, -1, -1);
            } else if (action.equals("com.rentebex.motorola.mail.intent.action.PING_FAILED")) {
                // A failed ping refreshes the checkboxes but leaves the sync status as it was.
                activity.updateFolderCheckBoxes();
            } else {
                // Any other action turns the status off.
                activity.updateSyncStatus(false, -1, -1);
            }
            // Runs after every action, including the resync ones.
            activity.updateSyncProgress();
        }    
    }

}
