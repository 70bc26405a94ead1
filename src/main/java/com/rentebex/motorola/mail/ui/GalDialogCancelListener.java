/*
 * Cancels the dialog on a button click, which also runs any OnCancelListener set on that dialog.
 */
package com.rentebex.motorola.mail.ui;

import android.content.DialogInterface;

class GalDialogCancelListener implements DialogInterface.OnClickListener
{
    final Gal gal;

    GalDialogCancelListener(Gal gal)
    {
        this.gal = gal;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }
}
