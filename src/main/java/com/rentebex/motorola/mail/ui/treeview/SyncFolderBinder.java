/*
 * Fills one row of the sync folder list. Only folders of a syncable type other than 4 show the
 * checkbox, set from the list's checked state. The toggle button on every row shows the expanded
 * state and is always enabled.
 */
package com.rentebex.motorola.mail.ui.treeview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ToggleButton;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.engine.ContentHelper;

class SyncFolderBinder implements ViewBinder {
   final SyncFolderTreeView treeView;

   SyncFolderBinder(SyncFolderTreeView treeView) {
      this.treeView = treeView;
   }

   @Override
   public void bindView(int position, View view, ViewGroup parent) {
      CheckBox widget1 = (CheckBox) view.findViewById(R.id.widget1);
      ToggleButton widget2 = (ToggleButton) view.findViewById(R.id.widget2);

      FolderItem item = (FolderItem) treeView.folderList.getItemAt(position);
      if (ContentHelper.isFolderKindSyncable(item.folderType) &&
              item.folderType != 4) {
         widget1.setVisibility(View.VISIBLE);
         widget1.setChecked(treeView.folderList.isItemChecked(position));
         widget1.setOnClickListener(new ExpandClickListener(this, position));
      } else {
         // INVISIBLE keeps the checkbox's space, so rows without one stay aligned.
         widget1.setVisibility(View.INVISIBLE);
      }
      // Listeners are created on each bind, so each one carries the position this reused view now
      // shows.
      widget2.setOnClickListener(new CollapseClickListener(this, position));
      widget2.setChecked(treeView.folderList.isItemExpanded(position));
      widget2.setEnabled(true);
   }
}
