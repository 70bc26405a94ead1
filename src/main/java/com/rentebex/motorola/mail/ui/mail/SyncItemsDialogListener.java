/*
 * Dialog click handler that turns sync on for folder kind 2 through FolderKinds. It then starts
 * the sync-items service, passing the same kind in the FolderKind extra.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.content.DialogInterface;
import android.content.Intent;

import com.rentebex.motorola.mail.provider.FolderKinds;

class SyncItemsDialogListener implements DialogInterface.OnClickListener {
    final MailDetailViewActivity activity;
    SyncItemsDialogListener (MailDetailViewActivity act) {
        activity = act;
    }
    @Override public void onClick (DialogInterface dialog, int id) {
        
        // Enable sync for the folder kind.
        FolderKinds.setSyncEnabled(activity.getContentResolver(), 
                2, true);
        
        // Now start sync of new data.
        Intent refreshIntent = new Intent(
                "com.rentebex.motorola.mail.intent.action.SYNC_ITEMS");
        // Setting the package limits the service intent to this app.
        refreshIntent.setPackage(activity.getPackageName());
        refreshIntent.putExtra("FolderKind", 2);
        activity.startService (refreshIntent);
    }
}
