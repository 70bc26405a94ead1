/*
 * Sends a tap on a row widget to the list view's row click callback with the captured position, so
 * it acts like tapping the row.
 */
package com.rentebex.motorola.mail.ui.treeview;

import android.view.View;

class FavoriteClickListener implements View.OnClickListener {
	final FolderListAdapter controller;
	final int position;
	
	FavoriteClickListener(FolderListAdapter controller, int position) {
		this.controller = controller;
		this.position = position;
	}
	
	@Override
	public void onClick(View cb) {
		controller.listView.clickListener.onItemClicked(position);
	}
		
}
