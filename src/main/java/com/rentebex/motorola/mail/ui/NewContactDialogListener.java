package com.rentebex.motorola.mail.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.rentebex.motorola.mail.engine.MailProviderColumns;
import com.rentebex.motorola.mail.ui.contacts.ContactsSimpleEditActivity;

/**
 * Makes a new contact of the person shown: item 0 in the phone's contacts, item 1 in the
 * Exchange contacts screen. Both get the name and e-mail address.
 */
class NewContactDialogListener implements DialogInterface.OnClickListener {
    final GalNewContactListener listener;
    final Activity activity;

    NewContactDialogListener(GalNewContactListener listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Cursor c = activity.getContentResolver().query(MailProviderColumns.SEARCH_GAL_URI,
                new String[] { "display_name", "email_address" }, "_id = " + listener.activity.itemId, null, null);
        String name = null;
        String email = null;
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    name = c.getString(0);
                    email = c.getString(1);
                }
            } finally {
                c.close();
            }
        }
        Intent intent;
        if (which == 0) {
            intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
            intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
            intent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
        } else {
            intent = new Intent(activity, ContactsSimpleEditActivity.class);
            intent.putExtra("FirstName", name);
            intent.putExtra("EmailAddress", email);
        }
        activity.startActivity(intent);
    }
}
