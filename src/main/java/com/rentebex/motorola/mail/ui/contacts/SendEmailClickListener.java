/*
 * Opens a mail composer addressed to one of the contact's emails, chosen by the activity's
 * unusedIndex rather than the clicked position.
 */
package com.rentebex.motorola.mail.ui.contacts;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class SendEmailClickListener implements DialogInterface.OnClickListener {
	
    final ContactsListActivity activity;
    final CharSequence[] emails;

    SendEmailClickListener(ContactsListActivity activity, CharSequence[] emails) {
        this.activity = activity;
        this.emails = emails;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", emails[activity.unusedIndex].toString(), null));
        activity.startActivity(intent);
    }
}
