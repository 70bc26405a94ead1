/*
 * Looks up the chosen label in MainView.flagOptions by index and gets the cursor for the selected
 * position. It calls the MessageFlags method whose label matches. It then requeries the list,
 * schedules a detail refresh after 500 when viewMode is 1, and dismisses the dialog.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.content.DialogInterface;

import com.rentebex.motorola.mail.R;

/**
 * The flag dialog of the mail list: sets, completes or clears the flag of the selected message.
 * The choice is matched by its label, because each flag state offers a different pair.
 */
class MonthListener implements DialogInterface.OnClickListener {
    final MainView mainView;

    MonthListener(MainView mainView) {
        this.mainView = mainView;
    }

    public void onClick(DialogInterface dialog, int which) {
        String choice = mainView.flagOptions[which];
        android.database.Cursor msg = mainView.getCursorAt(mainView.getSelectedPosition());
        if (msg != null && !msg.isBeforeFirst()) {
            // Labels are compared with the localised strings, so flagOptions must be built from
            // the same resources; a label that matches none of them changes nothing.
            if (choice.equals(mainView.getString(R.string.flag_set))) {
                MessageFlags.setFlag(mainView, msg);
            } else if (choice.equals(mainView.getString(R.string.flag_complete))) {
                MessageFlags.completeFlag(mainView, msg);
            } else if (choice.equals(mainView.getString(R.string.flag_clear))) {
                MessageFlags.clearFlag(mainView, msg);
            }
        }
        // The requery runs even when no flag was written.
        mainView.cursorController.requery();
        if (mainView.viewMode == 1) {
            mainView.detailView.scheduleRefresh(500);
        }
        dialog.dismiss();
    }
}
