/*
 * Picker callback that writes the chosen category index string into the edit activity's
 * categoriesIndex field and sets the text of its categoryButton. That button must exist before a
 * choice arrives.
 */
package com.rentebex.motorola.mail.ui.contacts;

import android.text.TextUtils;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.ui.ErrorMessages;
import com.rentebex.motorola.mail.ui.common.RefreshCallback;

/**
 * Takes the categories picked for the edited contact and shows their names on the button.
 */
class CategoryPickerListener implements RefreshCallback {
    final ContactsSimpleEditActivity activity;

    CategoryPickerListener(ContactsSimpleEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFolderSelected(String categories) {
        activity.categoriesIndex = categories;
        // A null or empty index shows the none string; otherwise the names come from
        // ErrorMessages.getCategoryNames with false.
        if (TextUtils.isEmpty(categories)) {
            activity.categoryButton.setText(R.string.none);
        } else {
            activity.categoryButton.setText(ErrorMessages.getCategoryNames(activity, categories, false));
        }
    }
}
