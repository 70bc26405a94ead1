/*
 * Only stores the tapped index in pendingSortIndex; nothing is applied or saved until the OK
 * listener copies it into sortKey.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.content.DialogInterface;

/**
 * The sort list of the sort dialog: remembers the choice until OK.
 */
class SortChoiceListener implements DialogInterface.OnClickListener {
    final MainView mainView;

    SortChoiceListener(MainView mainView) {
        this.mainView = mainView;
    }

    public void onClick(DialogInterface dialog, int which) {
        mainView.pendingSortIndex = which;
    }
}
