/*
 * Renders the activity's folder list as rows with an icon, a name and a marker shown only on the
 * selected folder, reusing row views through FolderViewHolder.
 */
package com.rentebex.motorola.mail.ui.contacts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.ui.common.FolderItem;

import java.util.ArrayList;

class FolderListAdapter extends ArrayAdapter {

	final SelectContactsActivity activity;

	public FolderListAdapter(SelectContactsActivity activity, Context context) {
		super(context, R.layout.contacts_folder_item, activity.getFolders());
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Folders are read from the activity on every call, so row contents follow the current
		// getFolders list while the row count comes from the list passed to the constructor; a
		// null list falls back to ArrayAdapter's default row.
		ArrayList<FolderItem> folders = activity.getFolders();
		if(folders != null){
			if(convertView == null){
				convertView = activity.getLayoutInflater().inflate(activity.itemLayout, parent, false);
				FolderViewHolder viewHolder = new FolderViewHolder();
				viewHolder.iconView = (ImageView) convertView.findViewById(R.id.folder_icon);
				viewHolder.textView = (TextView) convertView.findViewById(R.id.folder_text);
				viewHolder.syncIconView = (ImageView) convertView.findViewById(R.id.folder_sync_icon);
				convertView.setTag(viewHolder);
			}
			FolderViewHolder viewHolder = (FolderViewHolder)convertView.getTag();
			FolderItem f = folders.get(position);
			// Visibility is reset on each bind because recycled rows keep the previous folder's
			// state.
			viewHolder.iconView.setVisibility(View.VISIBLE);
			// Items with id -1 are shown without an icon
			if (f.id == -1L) {
				viewHolder.iconView.setVisibility(View.GONE);
			}
			
			if(f.id == activity.selectedFolderId) {
				viewHolder.syncIconView.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps the marker's space in the layout, unlike GONE.
				viewHolder.syncIconView.setVisibility(View.INVISIBLE);
			}
			
			// Only the first sizeCopied chars of the name buffer are shown.
			viewHolder.textView.setText(f.name.data, 0, f.name.sizeCopied);
		}else{
			convertView = super.getView(position, convertView, parent);
		}
		return (convertView);
	}
}
