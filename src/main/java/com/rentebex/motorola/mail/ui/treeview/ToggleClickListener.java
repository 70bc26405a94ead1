/*
 * Expands or collapses the tree row at the position captured when the listener was made, through
 * the adapter's toggleExpand.
 */
package com.rentebex.motorola.mail.ui.treeview;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
	final FolderListAdapter controller;
	final int position;
	
	ToggleClickListener(FolderListAdapter controller, int position) {
		this.controller = controller;
		this.position = position;
	}
	
	@Override
	public void onClick(View cb) {
		controller.toggleExpand(position);
	}
}
