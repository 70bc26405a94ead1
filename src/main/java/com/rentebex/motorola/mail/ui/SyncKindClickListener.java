/*
 * Saves the checked state of a clicked check box as the sync setting of the folder kind fixed at
 * construction.
 */
package com.rentebex.motorola.mail.ui;

import android.view.View;
import android.widget.CheckBox;

import com.rentebex.motorola.mail.provider.FolderKinds;

/**
 * A check box of the sync screen turns the sync of one folder kind on or off.
 */
class SyncKindClickListener implements View.OnClickListener {
    final SyncActivity activity;
    final int folderKind;

    SyncKindClickListener(SyncActivity activity, int folderKind) {
        this.activity = activity;
        this.folderKind = folderKind;
    }

    @Override
    public void onClick(View v) {
        // The state is read after the click has already toggled it; the clicked view must be a
        // CheckBox or the cast throws.
        FolderKinds.setSyncEnabled(activity.getContentResolver(), folderKind, ((CheckBox) v).isChecked());
    }
}
