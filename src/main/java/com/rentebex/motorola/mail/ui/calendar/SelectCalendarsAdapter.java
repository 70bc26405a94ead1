/*
 * Lists the activity's folder items. Each row shows a colour swatch, an icon, the folder name, and
 * a marker on the currently selected folder. Rows read the activity's list at draw time and reuse
 * holders cached in the view tags. When the list is null, rendering falls back to the plain
 * ArrayAdapter.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.content.ContentResolver;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.ui.common.FolderItem;

import java.util.ArrayList;

class SelectCalendarsAdapter extends ArrayAdapter {

    public SelectCalendarsAdapter(SelectCalendarsActivity activity, Context context) {
        super(context, R.layout.calendar_item, activity.getFolderItems());
        this.activity = activity;
    }

    final SelectCalendarsActivity activity;

    public View getView(int position, View convertView, ViewGroup parent) {
        ArrayList accountInfos = this.activity.getFolderItems();
        if (accountInfos != null) {
            if (convertView == null) {
                // Rows are inflated from the activity's itemLayout, not from the layout given to
                // the base class.
                convertView = this.activity.getLayoutInflater().inflate(
                        activity.itemLayout, parent, false);
                FolderItemHolder holder = new FolderItemHolder();
                holder.icon = (ImageView)convertView.findViewById(R.id.folder_icon);
                holder.text = (TextView)convertView.findViewById(R.id.folder_text);
                holder.syncIcon = (ImageView)convertView.findViewById(R.id.folder_sync_icon);
                convertView.setTag(holder);
            }
            FolderItemHolder holder = (FolderItemHolder)convertView.getTag();
            FolderItem account = (FolderItem) accountInfos.get(position);
            ContentResolver cr = activity.getContentResolver();
            int k = activity.folderHelper.getColor(cr, account.id);
            // Swatch and icon are made visible on every bind, because a recycled view may have
            // been hidden for the -1 entry.
            convertView.findViewById(R.id.color).setBackgroundDrawable(ColorDrawables.forColor(k));
            convertView.findViewById(R.id.color).setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.VISIBLE);
            // The entry with id -1 has no colour swatch or icon.
            if (account.id == -1)
            {
                convertView.findViewById(R.id.color).setVisibility(View.GONE);
                holder.icon.setVisibility(View.GONE);
            }
            if (account.id == activity.selectedFolderId)
            {
                holder.syncIcon.setVisibility(View.VISIBLE);
            }
            else
            {
                // INVISIBLE rather than GONE keeps the marker's space, so names line up.
                holder.syncIcon.setVisibility(View.INVISIBLE);
            }
            // Only the first sizeCopied characters of the buffer are shown, because its array can
            // be longer than the name.
            holder.text.setText(account.name.data, 0, account.name.sizeCopied);
        } else {
            convertView = super.getView(position, convertView, parent);
        }
        return convertView;
    }
}
