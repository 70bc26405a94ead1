/*
 * Makes a tap on a sync folder row switch that folder's sync state through toggleSync.
 */
package com.rentebex.motorola.mail.ui.treeview;

class SyncFolderClickListener implements ItemClickCallback {
   final SyncFolderTreeView treeView;

   SyncFolderClickListener(SyncFolderTreeView treeView) {
      this.treeView = treeView;
   }

   @Override
   public void onItemClicked(int position) {
      treeView.toggleSync(position);
   }
}
