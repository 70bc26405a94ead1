/*
 * Turns the choice in the mail list's edit dialog into an edit mode, stores it on the main view
 * and switches that view to page 2 in that mode.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.content.DialogInterface;

import com.rentebex.motorola.mail.R;

/**
 * The edit menu of the mail list: enters edit mode for the chosen action (the label decides:
 * 0 delete, 1 move, 2 mark read), in which rows are checked.
 */
class EditChoiceListener implements DialogInterface.OnClickListener {
    final MainView mainView;
    final CharSequence[] items;

    EditChoiceListener(MainView mainView, CharSequence[] items) {
        this.mainView = mainView;
        this.items = items;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The mode is found by comparing the label with localized menu strings, so items must use
        // exactly those strings. Any other label, delete included, gives mode 0, and the
        // menu_mark_read label gives 2.
        String label = items[which].toString();
        int mode = 0;
        if (label.equals(mainView.getString(R.string.menu_move))) {
            mode = 1;
        } else if (label.equals(mainView.getString(R.string.menu_mark_read))) {
            mode = 2;
        }
        mainView.editMode = mode;
        mainView.switchView2(2, mode);
    }
}
