/*
 * Handles the button of a sync error dialog, keyed by the request code it was built with.
 */
package com.rentebex.motorola.mail.ui;

import android.content.DialogInterface;
import android.content.Intent;

class SyncDialogClickListener implements DialogInterface.OnClickListener {

    final SyncActivity activity;
    final int requestCode;
    
    SyncDialogClickListener(SyncActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (requestCode) {
            // Authentication failed: let the user edit the account
            case 401:
                Intent intent = new Intent(activity, EditAccountActivity.class);
                activity.startActivity(intent);
                break;
        }
        
        // Every click clears the activity's intent and error dialog reference, whatever the code.
        activity.setIntent(null);
        activity.errorDialog = null;          
    }
}
