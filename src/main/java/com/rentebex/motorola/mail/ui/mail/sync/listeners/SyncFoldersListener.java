/*
 * Reloads the folder list when a SYNC_FOLDERS_DONE broadcast arrives, and selects folder 0
 * whenever reload returns false. Every other action is left unhandled.
 */
package com.rentebex.motorola.mail.ui.mail.sync.listeners;

import android.app.Activity;
import android.content.Intent;

import com.rentebex.motorola.mail.ui.mail.actions.MailListController;

public class SyncFoldersListener extends BaseIntentListener {
	
	private MailListController folderAdapter;

	public SyncFoldersListener(Activity activity, MailListController folderAdapter) {
		super(activity);
		this.folderAdapter = folderAdapter;
	}

	@Override
	public boolean handleIntent(Intent intent, String action) {
		boolean handled = false;
		if ("com.rentebex.motorola.mail.intent.action.SYNC_FOLDERS_DONE".equals(action)) {
			if (!folderAdapter.reload()) {
				folderAdapter.selectFolder(0);
			}
			handled = true;
		}
		return handled;
	}
}
