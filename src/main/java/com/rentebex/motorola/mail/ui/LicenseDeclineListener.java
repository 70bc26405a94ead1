/*
 * On click, finishes the Welcome activity without storing any preference.
 */
package com.rentebex.motorola.mail.ui;

import android.content.DialogInterface;

class LicenseDeclineListener implements DialogInterface.OnClickListener
{
    final Welcome welcome;

    LicenseDeclineListener(Welcome welcome)
    {
        this.welcome = welcome;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        welcome.finish();
    }
}
