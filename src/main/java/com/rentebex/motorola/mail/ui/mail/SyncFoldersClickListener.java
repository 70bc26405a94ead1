/*
 * Launches SyncFolderTreeView from the receiving settings screen when the preference is tapped,
 * passing a filter clause that limits the tree to folder kinds 1 and 2.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.content.Intent;
import android.preference.Preference;

import com.rentebex.motorola.mail.ui.treeview.SyncFolderTreeView;

/**
 * "Folders to sync": opens the folder tree in which the mail folders to sync are chosen.
 */
class SyncFoldersClickListener implements Preference.OnPreferenceClickListener {
    final ReceivingSettings settings;

    SyncFoldersClickListener(ReceivingSettings settings) {
        this.settings = settings;
    }

    public boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent(settings, SyncFolderTreeView.class);
        intent.putExtra("FILTER_CLAUSE", "folder_kind=2 OR folder_kind=1");
        settings.startActivity(intent);
        // Returning true tells the preference framework the click was handled.
        return true;
    }
}
