/*
 * Supplies the rows of the folder picker in SelectTasksActivity. getView reads the folder list
 * from the activity on each call, so the rows follow whatever list the activity returns at that
 * moment. Each row caches its child views in a FolderViewHolder stored as the view tag. The row of
 * the activity's current folder shows the sync icon.
 */
package com.rentebex.motorola.mail.ui.tasks;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.ui.common.FolderItem;

import java.util.ArrayList;

class SelectTasksAdapter extends ArrayAdapter<FolderItem> {
	final SelectTasksActivity activity;

	public SelectTasksAdapter(SelectTasksActivity activity,
			Context context) {
		super(context, R.layout.tasks_folder_item, activity.getFolders());
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ArrayList<FolderItem> folders = activity.getFolders();

		if (folders != null) {
			View v = convertView;
			// Only a freshly inflated row gets a holder; a recycled row already carries one in its
			// tag, which the cast below relies on.
			if (convertView == null) {
				v = activity.getLayoutInflater().inflate(
						activity.itemLayoutRes, parent, false);

				FolderViewHolder holder = new FolderViewHolder();
				holder.folderIcon = (ImageView) v
						.findViewById(R.id.folder_icon);
				holder.folderText = (TextView) v.findViewById(R.id.folder_text);
				holder.syncIcon = (ImageView) v
						.findViewById(R.id.folder_sync_icon);

				v.setTag(holder);
			}

			FolderViewHolder holder = (FolderViewHolder) v.getTag();

			FolderItem folder = folders.get(position);

			// Visibility is reset before the id check because a recycled row may come from a
			// folder that hid its icon; a folder with id -1 shows no icon.
			holder.folderIcon.setVisibility(View.VISIBLE);
			if (folder.id == -1) {
				holder.folderIcon.setVisibility(View.GONE);
			}

			if (folder.id == activity.currentFolderId ) {
				holder.syncIcon.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the icon's space, so every row keeps the same
				// layout.
				holder.syncIcon.setVisibility(View.INVISIBLE);
			}

			// The text is read straight from the name's char buffer up to sizeCopied, so no String
			// is built per row.
			holder.folderText.setText(folder.name.data, 0,
					folder.name.sizeCopied);
			return v;
		} else {
			// With no folder list, the row comes from ArrayAdapter's default view.
			return super.getView(position, convertView, parent);
		}
	}
}
