/*
 * Sets the search controller's dateExpanded to 0 and only then updates the direction indicator and
 * the date buttons, so both read the new value.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.view.View;

/**
 * Shows the date range of the online search bar.
 */
class DownButtonListener implements View.OnClickListener {
    final SearchController owner;

    DownButtonListener(SearchController owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        owner.dateExpanded = 0;
        owner.updateDateDirection();
        owner.updateDateButtons();
    }
}
