/*
 * Supplies the rows of the notes folder list shown by SelectNotesActivity, using the activity's
 * folder items as both the adapter's backing list and the data bound in getView. Each row is
 * inflated once from the activity's itemLayoutRes and given a FolderItemHolder tag, so recycled
 * views skip the findViewById lookups. The sync icon marks the row whose id equals the activity's
 * currentFolderId.
 */
package com.rentebex.motorola.mail.ui.notes;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.ui.calendar.FolderItemHolder;
import com.rentebex.motorola.mail.ui.common.FolderItem;

import java.util.ArrayList;

/**
 * ArrayAdapter for notes folders
 */
class FolderListAdapter extends ArrayAdapter {
    /**
     * Supplies the folder list, row layout, inflater and current folder id, all read at bind time
     * rather than copied.
     */
    final SelectNotesActivity activity;

    public FolderListAdapter(SelectNotesActivity selectnotesactivity, Context context) {
        super(context, R.layout.note_folder_item, selectnotesactivity.getFolderItems());
        activity = selectnotesactivity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ArrayList<FolderItem> folders = activity.getFolderItems();
        if (folders != null) {
            if (convertView == null) {
                // The holder is built only for a freshly inflated view, so a recycled convertView
                // must already carry one as its tag.
                view = activity.getLayoutInflater().inflate(activity.itemLayoutRes, parent, false);
                FolderItemHolder holder = new FolderItemHolder();
                holder.icon = (ImageView) view.findViewById(R.id.folder_icon);
                holder.text = (TextView) view.findViewById(R.id.folder_text);
                holder.syncIcon = (ImageView) view.findViewById(R.id.folder_sync_icon);
                view.setTag(holder);
            } else {
                view = convertView;
            }
            FolderItemHolder holder = (FolderItemHolder)view.getTag();
            FolderItem folder = folders.get(position);
            // Visibility is reset first because a recycled row may have hidden the icon for a
            // folder with id -1.
            holder.icon.setVisibility(View.VISIBLE);
            if (folder.id == -1L) {
                holder.icon.setVisibility(View.GONE);
            }
            if (folder.id == activity.currentFolderId) {
                holder.syncIcon.setVisibility(View.VISIBLE);
            } else {
                holder.syncIcon.setVisibility(View.INVISIBLE);
            }
            holder.text.setText(folder.name.data, 0, folder.name.sizeCopied);
        } else {
            // With no folder list, the base ArrayAdapter row is used instead.
            view = super.getView(position, convertView, parent);
        }
        return view;
    }
}
