/*
 * Handles a tap on the change-folder list. It passes the tapped FolderItem's id to
 * ErrorMessages.launch, together with the favorite view and the value 2, and then finishes that
 * view.
 */
package com.rentebex.motorola.mail.ui.treeview;

import com.rentebex.motorola.mail.ui.ErrorMessages;

class ChangeFolderItemClickListener
    implements ItemClickCallback
{
    final ChangeFolderFavoriteView favoriteView;

    ChangeFolderItemClickListener(ChangeFolderFavoriteView view)
    {
        favoriteView = view;
    }

    public void onItemClicked(int position)
    {
        FolderItem item = (FolderItem)favoriteView.folderList.getItemAt(position);
        ErrorMessages.launch(favoriteView, 2, item.id);

        favoriteView.finish();
    }
}
