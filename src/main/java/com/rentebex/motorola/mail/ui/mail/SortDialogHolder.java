/*
 * Immutable pair of a detail screen and its checkbox, fixed at construction and with no behaviour
 * of its own.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.widget.CheckBox;

/**
 * The sort dialog of a mail detail screen: its screen and its "keep this sort" box.
 */
class SortDialogHolder {
    final MailDetailViewActivity activity;
    final CheckBox checkBox;

    SortDialogHolder(MailDetailViewActivity activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }
}
