/*
 * Handles a row click in the change-folder list: it passes the clicked folder's id with the code 2
 * to ErrorMessages.show, then closes the tree view activity.
 */
package com.rentebex.motorola.mail.ui.treeview;

import com.rentebex.motorola.mail.ui.ErrorMessages;

class ChangeFolderSelectListener implements ItemClickCallback {
	final ChangeFolderTreeView changeTreeView;

	ChangeFolderSelectListener(ChangeFolderTreeView changeTreeView) {
		this.changeTreeView = changeTreeView;
	}

	@Override
	public void onItemClicked(int position) {
		FolderItem item = (FolderItem) changeTreeView.folderList
				.getItemAt(position);
		ErrorMessages.show(changeTreeView, 2, item.id);

		changeTreeView.finish();
	}
}
