/*
 * Refreshes the shown contact on click through ContactsViewActivity.refreshContact, passing the
 * activity and false.
 */
package com.rentebex.motorola.mail.ui.contacts;

import android.view.View;

class ViewRefreshClickListener implements View.OnClickListener {
	
    final ContactsViewActivity activity;

    ViewRefreshClickListener(ContactsViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ContactsViewActivity.refreshContact(activity, false);
    }
}
