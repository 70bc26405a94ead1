/*
 * Handles item sync broadcasts. Start, done and failure post a RefreshTask that updates the
 * progress indicator. A meeting-response result deletes the message row it names, and item changes
 * are passed to the list controller. Only the three sync actions are reported as handled.
 */
package com.rentebex.motorola.mail.ui.mail.sync.listeners;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.rentebex.motorola.mail.ui.mail.actions.MailListController;
import com.rentebex.motorola.mail.ui.mail.sync.MailHelper;

public class SyncItemsListener extends BaseIntentListener {

	private Handler handler;
	private MailListController itemAdapter;
	
	@Override
	public boolean handleIntent(Intent intent, String action) {
		boolean handled = false;
		if ("com.rentebex.motorola.mail.intent.action.SYNC_ITEMS_STARTED".equals(action) || 
			"com.rentebex.motorola.mail.intent.action.SYNC_ITEMS_DONE".equals(action) ||
			"com.rentebex.motorola.mail.intent.action.SYNC_ITEMS_FAILED".equals(action)){
			// Posting through the Handler defers the progress update to the Handler's thread
			// instead of running it inside onReceive.
			handler.post(new RefreshTask(this));
			handled = true;
		} else if ("com.rentebex.motorola.mail.intent.action.MEETING_RESPONSES_DONE".equals(action)) {	
			onItemRemoved(intent);
		} else if ("com.rentebex.motorola.mail.intent.action.ITEM_CHANGES_OCCURRED".equals(action)) {
			itemAdapter.onItemsChanged(intent);
		}
		return handled;
	}
	
	public SyncItemsListener(Activity activity, Handler handler, MailListController itemAdapter) {
		super(activity);
		this.handler = handler;
		this.itemAdapter = itemAdapter;
	}
	
	private void onItemRemoved(Intent intent) {		
		// A missing ItemRowId gives -1, and a detached listener has no Activity, so either case
		// deletes nothing.
		long rowId = intent.getLongExtra("ItemRowId", -1);			
		if (rowId != -1 && getActivity() != null) {
		    MailHelper.deleteMessages(
		    		getActivity(), 
		    		"_id=" + rowId, 
		    		null);
			// The list is reloaded after the delete only while the controller reports it is
			// syncing.
			if (itemAdapter.isSyncing()) {
				itemAdapter.reload();
			}
		}
	}
}
