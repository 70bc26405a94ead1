/*
 * OK handler of the sync-disabled prompt: it turns sync on for folder kind 2 through the content
 * resolver, then starts the app's own sync service for that kind.
 */
package com.rentebex.motorola.mail.ui.mail.actions;

import android.content.DialogInterface;
import android.content.Intent;

import com.rentebex.motorola.mail.provider.FolderKinds;

class SyncNowListener implements DialogInterface.OnClickListener {
    final MessageActionHandler owner;

    SyncNowListener(MessageActionHandler m) {
        owner = m;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FolderKinds.setSyncEnabled(owner.activity.getContentResolver(),
                2, true);

        Intent intent = new Intent(
                "com.rentebex.motorola.mail.intent.action.SYNC_ITEMS");
        // Setting the package keeps the action string from reaching services in other apps.
        intent.setPackage(owner.activity.getPackageName());
        intent.putExtra("FolderKind",
                2);
        owner.activity.startService(intent);
    }
}
