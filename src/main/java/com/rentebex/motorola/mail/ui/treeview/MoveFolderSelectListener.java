/*
 * Handles the choice of a destination folder when moving mail. A system folder type, or the folder
 * named by the FolderRowId extra, shows an alert and keeps the screen open. Any other folder is
 * sent back as the activity result together with the caller's shared data bundle, and then the
 * screen closes.
 */
package com.rentebex.motorola.mail.ui.treeview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.engine.ContentHelper;

class MoveFolderSelectListener implements ItemClickCallback {
	final MoveMailFolderTreeView folderList;

	MoveFolderSelectListener(MoveMailFolderTreeView folderList) {
		this.folderList = folderList;
	}

	@Override
	public void onItemClicked(int position) {
		FolderItem item = (FolderItem) folderList.folderList
				.getItemAt(position);
		long itemId = folderList.getIntent().getLongExtra("FolderRowId", -1);

		// types of system folder, can not move to there
		if (!ContentHelper.isNotSystemFolder(item.folderType)
				|| item.id == itemId) {
			new AlertDialog.Builder(folderList)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setPositiveButton(android.R.string.ok, null).setMessage(
							R.string.move_alert).create().show();
		} else {
			Intent data = new Intent();
			data.putExtra("FolderRowId", item.id);
			data.putExtra("KEY_SHARED_DATA", folderList.getIntent()
					.getBundleExtra("KEY_SHARED_DATA"));
			// Inside a tab host the parent activity exists, and its result is the one that reaches
			// the caller, so the result is set there.
			if (folderList.getParent() == null) {
				folderList.setResult(Activity.RESULT_OK, data);
			} else {
				folderList.getParent().setResult(Activity.RESULT_OK, data);
			}
			folderList.setResult(Activity.RESULT_OK, data);

			folderList.finish();
		}
	}
}
