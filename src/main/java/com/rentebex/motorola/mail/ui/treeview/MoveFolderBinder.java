/*
 * Fills one row of the move-folder list from the FolderItem at that position in the tree view's
 * folderList, showing its unread badge and star.
 */
package com.rentebex.motorola.mail.ui.treeview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentebex.motorola.mail.R;

class MoveFolderBinder implements ViewBinder {
	final MoveMailFolderTreeView moveTreeView;

	MoveFolderBinder(MoveMailFolderTreeView moveTreeView) {
		this.moveTreeView = moveTreeView;
	}

	@Override
	public void bindView(int position, View view, ViewGroup parent) {
		TextView nameTv = (TextView) view.findViewById(R.id.widget1);
		ImageView starIV = (ImageView) view.findViewById(R.id.widget2);
		TextView badgeTV = (TextView) view.findViewById(R.id.badge);

		FolderItem item = (FolderItem) moveTreeView.folderList.getItemAt(position);
		int unread = item.unreadCount;
		// A count of 0 or less hides the badge with GONE so it takes no room, and a count of 12
		// shows "12".
		if (unread > 0) { 
			badgeTV.setVisibility(View.VISIBLE);
			badgeTV.setText(String.valueOf(unread));
		} else {
			badgeTV.setVisibility(View.GONE);
		}
		
		if(item.starred) {
	    	starIV.setVisibility(View.VISIBLE);
	    } else {
	    	// INVISIBLE keeps the star's space, so folder names stay aligned.
	    	starIV.setVisibility(View.INVISIBLE);
	    }
	}
}
