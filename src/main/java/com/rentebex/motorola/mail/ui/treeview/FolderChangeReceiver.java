/*
 * Keeps a folder tree screen in step with folder broadcasts. A sync start sets the screen to
 * refreshing. A change report reloads and redraws only when a folder changed. Any other action
 * clears refreshing.
 */
package com.rentebex.motorola.mail.ui.treeview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FolderChangeReceiver extends BroadcastReceiver {
   final FolderTreeUI folderUi;

   FolderChangeReceiver(FolderTreeUI treeUi) {
      super();
      folderUi = treeUi;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (action.equals("com.rentebex.motorola.mail.intent.action.SYNC_FOLDERS_STARTED")) {
         folderUi.setRefreshing(true);
      } else if ("com.rentebex.motorola.mail.intent.action.FOLDER_CHANGES_OCCURRED".equals(action)) {
         // For example, 0 added, 2 updated and 0 deleted gives a subtotal of 2. The folders are
         // then reloaded before the list is redrawn.
         int subtotal = intent.getIntExtra("nAddedFolders", 0) +
               intent.getIntExtra("nUpdatedFolders", 0) +
               intent.getIntExtra("nDeletedFolders", 0);
         if (subtotal > 0) {
            folderUi.loadFolders();
            folderUi.refreshList();
         }
      } else {
         folderUi.setRefreshing(false);
      }
   }
}
