/*
 * Handles search broadcasts for Gal. A nonzero ExtraParam deletes all rows at SEARCH_GAL_URI, and
 * started broadcasts are ignored. Done closes dialog 0 and re-enables the search button. Failed
 * does the same and also shows dialog 1, unless a cancel is pending. A pending cancel instead
 * closes dialog 2 and clears cancelPending.
 */
package com.rentebex.motorola.mail.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rentebex.motorola.mail.engine.MailProviderColumns;

class GalSearchReceiver extends BroadcastReceiver
{
    final Gal gal;

    GalSearchReceiver(Gal gal)
    {
        this.gal = gal;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        int cancel = intent.getIntExtra("ExtraParam", 0);
        // This check comes first, so a broadcast with a nonzero ExtraParam is never handled as
        // done or failed, whatever its action.
        if (cancel != 0)
        {
            gal.getContentResolver().delete(MailProviderColumns.SEARCH_GAL_URI, null, null);
        }
        else if (!action.equals("com.rentebex.motorola.mail.intent.action.SEARCH_GAL_STARTED"))
        {
            if (action.equals("com.rentebex.motorola.mail.intent.action.SEARCH_GAL_DONE"))
            {
                gal.dismissDialog(0);
                gal.searchButton.setEnabled(true);
                if (gal.cancelPending)
                {
                    gal.dismissDialog(2);
                    gal.cancelPending = false;
                }
            }
            else if (action.equals("com.rentebex.motorola.mail.intent.action.SEARCH_GAL_FAILED"))
            {
                gal.dismissDialog(0);
                gal.searchButton.setEnabled(true);
                gal.dismissDialog(0);
                if (gal.cancelPending)
                {
                    gal.dismissDialog(2);
                    gal.cancelPending = false;
                }
                else
                {
                    gal.showDialog(1);
                }
            }
        }
    }
}
