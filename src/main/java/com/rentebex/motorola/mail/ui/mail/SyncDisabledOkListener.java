/*
 * Reacts to the positive button by enabling sync for folder kind 2 through FolderKinds, then
 * starting the app's own service with a SYNC_ITEMS request for that same kind.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.content.DialogInterface;
import android.content.Intent;

import com.rentebex.motorola.mail.provider.FolderKinds;

/**
 * OK on the "mail sync is disabled" question: turns mail sync on and starts a mail sync.
 */
class SyncDisabledOkListener implements DialogInterface.OnClickListener {
    final MainView mainView;

    SyncDisabledOkListener(MainView mainView) {
        this.mainView = mainView;
    }

    public void onClick(DialogInterface dialog, int which) {
        FolderKinds.setSyncEnabled(mainView.getContentResolver(), 2, true);
        // The intent is bound to this app's package, so only a component of this app receives the
        // action; the FolderKind extra must match the kind enabled above.
        Intent refreshIntent = new Intent("com.rentebex.motorola.mail.intent.action.SYNC_ITEMS");
        refreshIntent.setPackage(mainView.getPackageName());
        refreshIntent.putExtra("FolderKind", 2);
        mainView.startService(refreshIntent.setPackage(mainView.getPackageName()));
    }
}
