/*
 * Resets the activity's sortMode to 0, the field CallPhoneClickListener uses as the phone index.
 */
package com.rentebex.motorola.mail.ui.contacts;

import android.content.DialogInterface;

class ResetSelectionListener implements DialogInterface.OnClickListener {
	
    final ContactsListActivity activity;

    ResetSelectionListener(ContactsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.sortMode = 0;
    }
}
