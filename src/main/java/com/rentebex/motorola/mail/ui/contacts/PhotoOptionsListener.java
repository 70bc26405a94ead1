/*
 * Handles the choice in the photo-options dialog of ContactsSimpleEditActivity by writing straight
 * into that activity's fields.
 */
package com.rentebex.motorola.mail.ui.contacts;

import android.content.DialogInterface;

import com.rentebex.motorola.mail.R;

/**
 * The photo options: 0 picks another photo, 1 removes the photo.
 */
class PhotoOptionsListener implements DialogInterface.OnClickListener {
    final ContactsSimpleEditActivity activity;

    PhotoOptionsListener(ContactsSimpleEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            activity.pickPhoto();
        } else {
            activity.photoBitmap = null;
            activity.photoView.setImageResource(R.drawable.ic_contact_picture);
            activity.noPhoto = true;
            activity.photoChanged = true;
        }
    }
}
