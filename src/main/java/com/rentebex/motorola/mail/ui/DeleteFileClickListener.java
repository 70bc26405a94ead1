/*
 * Dialog button handler that deletes the named file through the sync activity and clears its
 * notifications and its package-update dialog reference. It then shows a notification for the
 * account key and file name.
 */
package com.rentebex.motorola.mail.ui;

import android.content.DialogInterface;

class DeleteFileClickListener implements DialogInterface.OnClickListener {
    
    final String fileName;
    final String accountKey;
    final SyncActivity activity;
    
    DeleteFileClickListener(SyncActivity activity, String fileName, String accountKey) {
        this.activity = activity;
        this.fileName = fileName;
        this.accountKey = accountKey;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.deleteFile(fileName);
        activity.clearNotifications();
        activity.packageUpdateDialog = null;
        
        activity.notificationHelper.show(accountKey, null, fileName);
    }
}
