/*
 * A Runnable that SyncItemsListener posts to its Handler to update the sync progress indicator on
 * the owner's current Activity.
 */
package com.rentebex.motorola.mail.ui.mail.sync.listeners;

import com.rentebex.motorola.mail.ui.mail.sync.MailHelper;

class RefreshTask implements Runnable {

	final SyncItemsListener owner;

	RefreshTask(SyncItemsListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		MailHelper.showSyncProgress(owner.getActivity());
	}
}
