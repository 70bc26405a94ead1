/*
 * Button handler that does nothing itself; it holds the activity but never uses it.
 */
package com.rentebex.motorola.mail.ui.contacts;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	
    final ContactsListActivity activity;

    DismissDialogListener(ContactsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Nothing
    }
}
