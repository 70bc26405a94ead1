/*
 * Passes the platform's row click to the list view's own click callback with only the position,
 * and writes an error-level log entry on every click.
 */
package com.rentebex.motorola.mail.ui.treeview;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class FolderItemClickListener implements OnItemClickListener {
	final FolderListView folderList;
	
	FolderItemClickListener(FolderListView folderList) {
		this.folderList = folderList;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		folderList.clickListener.onItemClicked(position);
		Log.e("key pad click","Key pad click");
	}
}
