/*
 * Handles the search-type dialog: item 0 starts a local search and item 1 opens the Gal screen
 * with mode_gal set to 1; other indexes do nothing.
 */
package com.rentebex.motorola.mail.ui.contacts;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.rentebex.motorola.mail.ui.Gal;

class SearchOrGalClickListener implements DialogInterface.OnClickListener {
	
    final ContactsListActivity activity;

    SearchOrGalClickListener(ContactsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
        	// DEFAULT_KEYS_SEARCH_LOCAL makes unhandled key presses start a local search; the
        	// startSearch call opens it now with no initial text.
        	activity.setDefaultKeyMode(Activity.DEFAULT_KEYS_SEARCH_LOCAL);
        	activity.startSearch(null, false, null, false);
        } else if (which == 1) {
            Intent intent = new Intent(activity, Gal.class);
            intent.putExtra("mode_gal", 1);
            activity.startActivity(intent);
        }
    }
}
