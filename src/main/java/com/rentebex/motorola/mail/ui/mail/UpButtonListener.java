/*
 * Sets the owner's dateExpanded field to 1, then calls updateDateDirection on the same
 * SearchController.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.view.View;

/**
 * Folds the date range of the online search bar away.
 */
class UpButtonListener implements View.OnClickListener {
    final SearchController owner;

    UpButtonListener(SearchController owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        owner.dateExpanded = 1;
        owner.updateDateDirection();
    }
}
