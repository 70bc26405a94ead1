/*
 * Turns a click on a contact entry into an outgoing action aimed at the contact item's value. The
 * type given at construction chooses between a text message, a phone call and a new mail in the
 * app's composer.
 */
package com.rentebex.motorola.mail.ui;

import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.view.View;

import com.rentebex.motorola.mail.ui.mail.Composer;

public class ContactActionListener implements View.OnClickListener {
    final ContactActionHost owner;

    private String data;
    private int actionType;
    
    /**
     * @param type 0 is Text,1 is phone and 2 is email
     */
    public ContactActionListener(ContactActionHost contactActivity, 
            ContactItem contactItem, int type) {
        this.owner = contactActivity;
        this.data = contactItem.value;
        this.actionType = type;
    }
    
    @Override
    public void onClick(View v) {
        Intent intent = null;                                                                                                                    
        switch (actionType) {
            case 0:
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:" + data));
                break;
            case 1:
                Uri telUri = Uri.parse("tel://" + data);
                // Emergency numbers open the dialer with the number filled in instead of starting
                // the call directly, since the platform does not place emergency calls through
                // ACTION_CALL.
                if(PhoneNumberUtils.isEmergencyNumber(data))
                {
                    intent = new Intent(Intent.ACTION_DIAL, telUri);
                }
                else
                {
                    intent = new Intent(Intent.ACTION_CALL, telUri);
                }
                break;
            case 2:
                intent = new Intent(owner.activity, Composer.class);
                intent.setAction(Intent.ACTION_SEND);
                // EXTRA_EMAIL expects a string array, so the single address is wrapped.
                String[] to = { data };
                intent.putExtra(Intent.EXTRA_EMAIL, to);
                break;
        }

        owner.activity.startActivity(intent);
    }    
}
