/*
 * On click, marks the Welcome activity as activated and sends message 103 to its handler.
 */
package com.rentebex.motorola.mail.ui;

import android.content.DialogInterface;

class LicenseAgreedListener implements DialogInterface.OnClickListener
{
    final Welcome welcome;

    LicenseAgreedListener(Welcome welcome)
    {
        this.welcome = welcome;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        welcome.activated = true;
        welcome.handler.sendEmptyMessage(103);
    }
}
