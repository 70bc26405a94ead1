/*
 * Shows the unread-count badge for one row of the change-folder list. The row index is looked up
 * in the owning ChangeFolderFavoriteView's folderList to get the FolderItem, and its unreadCount
 * decides whether the badge shows. The widget2 image is hidden on every bind.
 */
package com.rentebex.motorola.mail.ui.treeview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentebex.motorola.mail.R;

class ChangeFolderBadgeBinder
    implements ViewBinder
{
    final ChangeFolderFavoriteView favoriteView;

    ChangeFolderBadgeBinder(ChangeFolderFavoriteView view)
    {
        favoriteView = view;
    }

    public void bindView(int index, View view, ViewGroup viewgroup)
    {
        TextView title = (TextView)view.findViewById(R.id.widget1);
        ImageView icon = (ImageView)view.findViewById(R.id.widget2);
        TextView badge = (TextView)view.findViewById(R.id.badge);
        FolderItem item = (FolderItem)favoriteView.folderList.getItemAt(index);
        int count = item.unreadCount;
        // A count of zero or less hides the badge with GONE so it takes no room; a count of 3
        // shows the text "3".
        if (count > 0)
        {
            badge.setVisibility(View.VISIBLE);
            badge.setText(String.valueOf(count));
        } else
        {
            badge.setVisibility(View.GONE);
        }
        icon.setVisibility(8);
    }
}
