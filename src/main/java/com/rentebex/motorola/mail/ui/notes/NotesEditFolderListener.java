/*
 * Applies the categories chosen in the folder dialog to NotesEditActivity: it stores the raw
 * categories string and shows the matching names on the category button. The dialog shown and
 * dismissed events need no action.
 */
package com.rentebex.motorola.mail.ui.notes;

import android.text.TextUtils;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.ui.ErrorMessages;
import com.rentebex.motorola.mail.ui.common.RefreshCallback;

/**
 * RefreshCallback implementation
 */
class NotesEditFolderListener implements RefreshCallback {
    final NotesEditActivity activity;

    NotesEditFolderListener(NotesEditActivity notesEditActivity) {
        activity = notesEditActivity;
    }

    @Override
    public void onFolderDialogDismissed() {
    }

    @Override
    public void onFolderSelected(String categories) {
        // The raw string is kept on the activity so it can be saved; only the button shows the
        // resolved names.
        activity.categories = categories;
        String category = ErrorMessages.getCategoryNames(activity, categories, false);
        if (!TextUtils.isEmpty(category)) {
            activity.categoryButton.setText(category);
        } else {
            // An empty name result, such as for no categories, shows the "none" label rather than
            // a blank button.
            activity.categoryButton.setText(R.string.none);
        }
    }

    @Override
    public void onFolderDialogShown() {
    }
}
