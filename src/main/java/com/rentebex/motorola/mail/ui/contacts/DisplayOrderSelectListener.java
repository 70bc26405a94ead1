/*
 * Stores the chosen dialog item index in the activity's unusedIndex, which SendEmailClickListener
 * reads to pick an email address.
 */
package com.rentebex.motorola.mail.ui.contacts;

import android.content.DialogInterface;

class DisplayOrderSelectListener implements DialogInterface.OnClickListener {
	
	final ContactsListActivity activity;

	DisplayOrderSelectListener(ContactsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    	activity.unusedIndex = which;
    }
}
