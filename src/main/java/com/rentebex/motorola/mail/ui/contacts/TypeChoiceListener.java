/*
 * Writes the label chosen in a type dialog onto the matching button of ContactsSimpleEditActivity.
 */
package com.rentebex.motorola.mail.ui.contacts;

import android.content.DialogInterface;

/**
 * Sets the picked phone type (list 0) or email type (list 1) on its button.
 */
class TypeChoiceListener implements DialogInterface.OnClickListener {
    final ContactsSimpleEditActivity activity;
    private final int list;

    TypeChoiceListener(ContactsSimpleEditActivity activity, int list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which indexes phoneTypes or emailTypes directly, so the dialog must list exactly that
        // array. Any list value other than 0 is treated as email.
        if (list == 0) {
            activity.phoneTypeButton.setText(activity.phoneTypes[which]);
        } else {
            activity.emailTypeButton.setText(activity.emailTypes[which]);
        }
    }
}
