/*
 * Reloads the contact shown in the activity whenever observed content changes, but only while the
 * activity's cursor is open.
 */
package com.rentebex.motorola.mail.ui.contacts;

import android.database.ContentObserver;
import android.os.Handler;

class ContactsChangeObserver extends ContentObserver {

	final ContactsViewActivity activity;

	ContactsChangeObserver(ContactsViewActivity activity, Handler handler) {
		super(handler);
		this.activity = activity;

	}

	@Override
	public boolean deliverSelfNotifications() {
		return true;
	}

	@Override
	public void onChange(boolean selfChange) {
		if(activity.cursor != null && !activity.cursor.isClosed()) {
			activity.reloadContact();
		}
	}
}
