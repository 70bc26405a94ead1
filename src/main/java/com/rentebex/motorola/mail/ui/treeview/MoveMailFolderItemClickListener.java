/*
 * Picks the destination folder when moving mail. A tap on an allowed folder returns RESULT_OK with
 * an Intent that holds the chosen FolderRowId and the caller's KEY_SHARED_DATA bundle, then
 * finishes. A tap on a system folder, or on the folder the mail is already in, shows an alert and
 * keeps the list open.
 */
package com.rentebex.motorola.mail.ui.treeview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.engine.ContentHelper;

class MoveMailFolderItemClickListener
    implements ItemClickCallback
{
    final MoveMailFolderFavoriteView favoriteView;

    MoveMailFolderItemClickListener(MoveMailFolderFavoriteView view)
    {
        favoriteView = view;
    }

    public void onItemClicked(int position)
    {

        FolderItem item = (FolderItem)favoriteView.folderList.getItemAt(position);
        // The folder the mail came from; -1 when the caller sent no FolderRowId, in which case no
        // real id matches it.
        long nOldFolderRow = favoriteView.getIntent().getLongExtra("FolderRowId", -1);
        // Both conditions must hold. For example, picking the current folder fails the second
        // check even when it is not a system folder.
        if ((ContentHelper.isNotSystemFolder(item.folderType)) && (item.id != nOldFolderRow)) {
            Intent moveMailIntent = new Intent();
            moveMailIntent.putExtra("FolderRowId", item.id);
            // The shared-data bundle from the launching Intent is passed back unchanged, so the
            // caller gets its own data along with the chosen folder.
            moveMailIntent.putExtra("KEY_SHARED_DATA", favoriteView.getIntent().getBundleExtra("KEY_SHARED_DATA"));
            // When the view is hosted inside a parent activity, the result is set on that parent;
            // in both cases it is also set on the view itself before finishing.
            if (favoriteView.getParent() == null)
            {
                favoriteView.setResult(Activity.RESULT_OK, moveMailIntent);
            }
            else {
                favoriteView.getParent().setResult(Activity.RESULT_OK, moveMailIntent);
            }
            favoriteView.setResult(Activity.RESULT_OK, moveMailIntent);
            favoriteView.finish();
        }
        else {
            // The alert only offers OK with no listener, so the user stays on the list and can
            // pick again.
            new AlertDialog.Builder(favoriteView)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setPositiveButton(android.R.string.ok, null)
            .setMessage(R.string.move_alert)
            .create()
            .show();
        }
    }
}
