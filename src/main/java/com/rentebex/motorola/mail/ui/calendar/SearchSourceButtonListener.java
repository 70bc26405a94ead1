/*
 * On click, remembers the clicked view and shows a dialog listing three attendee search sources in
 * a fixed order. The choice goes to an AttendeeSourceClickListener that is given this listener.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.app.AlertDialog;
import android.view.View;

import com.rentebex.motorola.mail.R;

class SearchSourceButtonListener implements View.OnClickListener {
    final EventComposer owner;

    @Override
    public void onClick(final View view) {
        // Set before the dialog appears and replaced on every click, so view holds the most
        // recently clicked view.
        this.view = view;
        new AlertDialog.Builder(owner.activity).setTitle(R.string.composer_search_selection)
            .setItems(new String[] {
                this.owner.activity.getString(R.string.composer_selection_gal),
                this.owner.activity.getString(R.string.composer_selection_exchange_contact),
                this.owner.activity.getString(R.string.composer_selection_google_contact)
            }, new AttendeeSourceClickListener(this)).create().show();
    }

    View view;

    SearchSourceButtonListener(EventComposer attendeeView) {
        super();
        this.owner = attendeeView;
    }
}
