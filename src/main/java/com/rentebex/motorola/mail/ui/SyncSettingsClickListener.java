/*
 * Dialog button handler that opens the system's sync settings screen from the sync activity, using
 * the platform's ACTION_SYNC_SETTINGS intent.
 */
package com.rentebex.motorola.mail.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class SyncSettingsClickListener implements DialogInterface.OnClickListener {

    final SyncActivity activity;

    SyncSettingsClickListener(SyncActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_SYNC_SETTINGS);
        activity.startActivity(intent);   
    }    
}
