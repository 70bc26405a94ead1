/*
 * On click, finishes the Welcome activity, exactly as LicenseDeclineListener does.
 */
package com.rentebex.motorola.mail.ui;

import android.content.DialogInterface;

class LicenseExitListener implements DialogInterface.OnClickListener
{
    final Welcome welcome;

    LicenseExitListener(Welcome welcome)
    {
        this.welcome = welcome;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        welcome.finish();
    }
}
