/*
 * Stores the chosen dialog item index in the activity's sortMode, which CallPhoneClickListener
 * reads as the phone index.
 */
package com.rentebex.motorola.mail.ui.contacts;

import android.content.DialogInterface;

class SortOrderSelectListener implements DialogInterface.OnClickListener {
	
    final ContactsListActivity activity;

    SortOrderSelectListener(ContactsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.sortMode = which;
    }
}
