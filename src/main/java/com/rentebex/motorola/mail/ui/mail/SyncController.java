/*
 * OK listener of the sort dialog. It copies pendingSortIndex into sortKey, stores it with the keep
 * flag in the preferences and sets it on the adapter. It then turns off sync mode and schedules a
 * refresh tagged onSorting after 200.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

/**
 * OK on the sort dialog: applies the chosen sort, stores it (and whether it is kept) and
 * reloads the list.
 */
class SyncController implements DialogInterface.OnClickListener {
    final MainView mainView;
    final CheckBox saveOption;

    SyncController(MainView mainView, CheckBox saveOption) {
        this.mainView = mainView;
        this.saveOption = saveOption;
    }

    public void onClick(DialogInterface dialog, int which) {
        mainView.sortKey = mainView.pendingSortIndex;
        SharedPreferences.Editor editor = mainView.prefs.edit();
        editor.putInt("preference_mail_sort", mainView.sortKey);
        editor.putBoolean("preference_mail_sort_flag_save", saveOption.isChecked());
        // commit writes synchronously, so the stored sort is in place before the list reloads.
        editor.commit();
        mainView.listAdapter.setSortType(mainView.sortKey);
        mainView.listView.setSyncMode(false);
        mainView.listView.scheduleRefresh(200L, true, "onSorting", false);
    }
}
