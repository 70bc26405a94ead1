/*
 * On click, records license acceptance by storing true under preference_license_agreement in the
 * default shared preferences.
 */
package com.rentebex.motorola.mail.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class LicenseAcceptListener implements DialogInterface.OnClickListener
{

    final Welcome welcome;

    LicenseAcceptListener(Welcome welcome)
    {
        this.welcome = welcome;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(welcome);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("preference_license_agreement", true);
        // commit writes synchronously, so the flag is saved before onClick returns.
        editor.commit();
    }

}
