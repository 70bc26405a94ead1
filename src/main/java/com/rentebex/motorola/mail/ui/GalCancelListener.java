/*
 * When the dialog is canceled, cancels the running search request and shows dialog 2.
 */
package com.rentebex.motorola.mail.ui;

import android.content.DialogInterface;

class GalCancelListener implements DialogInterface.OnCancelListener
{
    final Gal gal;

    GalCancelListener(Gal gal)
    {
        this.gal = gal;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        gal.searchRequest.cancel();
        gal.showDialog(2);
    }
}
