/*
 * Commits the activity's sort type and then the checkbox state to shared preferences, one commit
 * per value. It then records the saved type in savedSortType and posts RefreshSortRunnable to the
 * UI thread, which clears the busy state and reloads the list.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.content.SharedPreferences;

/***
 * Saves the sort type off the UI thread.
 */
class SaveSortRunnable implements Runnable {
    final SortDialogHolder sortCheck;
    SaveSortRunnable (SortDialogHolder src) {
        sortCheck = src;
    }
    @Override
    public void run() {
        SharedPreferences.Editor editor = sortCheck.activity.preferences.edit();
        editor.putInt("preference_mail_sort", sortCheck.activity.sortType);
        editor.commit();
        editor.putBoolean("preference_mail_sort_flag_save", sortCheck.checkBox.isChecked());
        editor.commit();
        
        sortCheck.activity.savedSortType = sortCheck.activity.sortType;
        sortCheck.activity.runOnUiThread(new RefreshSortRunnable (this));
    }
}
