/*
 * Starts a call to one of a contact's phone numbers, picked by the activity's sortMode rather than
 * the clicked position, then resets sortMode to 0.
 */
package com.rentebex.motorola.mail.ui.contacts;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

class CallPhoneClickListener implements DialogInterface.OnClickListener {
	
    final ContactsListActivity activity;
    final CharSequence[] phones;

    CallPhoneClickListener(ContactsListActivity activity, CharSequence[] phones) {
        this.activity = activity;
        this.phones = phones;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String number = phones[activity.sortMode].toString();
        Uri uri = Uri.parse("tel://" + number);
        // Emergency numbers get ACTION_DIAL, which only opens the dialer with the number filled
        // in; other numbers get ACTION_CALL, which places the call at once.
        Intent intent = PhoneNumberUtils.isEmergencyNumber(number) ?
                new Intent(Intent.ACTION_DIAL, uri) :
                    new Intent(Intent.ACTION_CALL, uri);
        activity.startActivity(intent);
        activity.sortMode = 0;
    }
}
