/*
 * Applies typed search text to the contact list by storing it in searchFilter and then reloading;
 * the state argument and clearing events are ignored.
 */
package com.rentebex.motorola.mail.ui.contacts;

import com.rentebex.motorola.mail.ui.common.FilterSelectionCallback;

class SearchQueryListener implements FilterSelectionCallback {

	final ContactsListActivity activity;

	SearchQueryListener(ContactsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSearchCleared() {
	    // Nothing
	}

	@Override
	public void onSearchTextChanged(int state, String query) {
		activity.searchFilter = query;
		activity.reloadList();
	}
}
