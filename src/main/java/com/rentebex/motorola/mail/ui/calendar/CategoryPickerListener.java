/*
 * Stores the categories picked for the event on EditEvent and updates the category button's label
 * to match.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.text.TextUtils;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.ui.ErrorMessages;
import com.rentebex.motorola.mail.ui.common.RefreshCallback;

/**
 * Takes the categories picked for the event and shows them on the category button.
 */
class CategoryPickerListener implements RefreshCallback {
    final EditEvent editEvent;

    CategoryPickerListener(EditEvent editEvent) {
        this.editEvent = editEvent;
    }

    @Override
    public void onFolderSelected(String categories) {
        editEvent.categories = categories;
        // A null or empty selection shows the "none" label, while the raw value is still stored;
        // any other value is formatted by ErrorMessages.formatCategories.
        if (TextUtils.isEmpty(categories)) {
            editEvent.categoryButton.setText(R.string.none);
        } else {
            editEvent.categoryButton.setText(ErrorMessages.formatCategories(editEvent, categories, false));
        }
    }
}
