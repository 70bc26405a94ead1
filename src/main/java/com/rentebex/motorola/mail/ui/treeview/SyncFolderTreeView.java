/*
 * Lets the user choose which folders sync automatically. onCreate builds the query parts, loads
 * the folders and wires the list to SyncFolderBinder and SyncFolderClickListener. A tap reaches
 * toggleSync, which flips the row's checked and expanded state, writes the auto sync value, marks
 * that a sync is needed and redraws. getIconType maps each folder to an icon index.
 */
package com.rentebex.motorola.mail.ui.treeview;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.engine.ContentHelper;

import java.util.ArrayList;
import java.util.Vector;

public class SyncFolderTreeView extends FolderTreeUI {
   // tag
   public static final String TAG8 = SyncFolderTreeView.class.getName();
   // data
   private ViewBinder viewBinder = new SyncFolderBinder(this);
   /**
    * Both helpers hold this activity and are handed to the list only when folders were found.
    */
   private ItemClickCallback clickListener = new SyncFolderClickListener(this);

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setTitle(R.string.sync_folders);
      setContentView(R.layout.foldertree_multi_list);

      projection = new String[]{"_id", "display_name", "folder_type", "unread_count",
            "auto_sync", "star_mark"};
      selection = getIntent().getStringExtra("FILTER_CLAUSE");
      // A caller's clause is wrapped in parentheses so an OR inside it cannot escape the added
      // condition: "a=1 OR b=2" becomes "(a=1 OR b=2) AND folder_id <> ?". The placeholder needs
      // one selection argument when the query runs.
      if (TextUtils.isEmpty(selection)) {
         selection = "folder_id <> ?";
      } else {
         selection = "(" + selection + ") AND folder_id <> ?";
      }
      // COLLATE NOCASE sorts names without regard to case, so "inbox" and "Inbox" sort together.
      sortOrder = "display_name COLLATE NOCASE ASC";

      folderList = (FolderListView) findViewById(android.R.id.list);
      loadFolders();
      // With no folders, the list gets no layouts, listeners or icons.
      if (folders.isEmpty()) {
         Log.v(TAG8, "empty data");
      } else {
         folderList.setupWithLayouts(this, folders, "com.rentebex.motorola.mail",
               R.layout.foldertree_sync_item, R.layout.foldertree_sync_sub_item);
         folderList.setClickListener(clickListener);
         folderList.setSelectListener(viewBinder);

         // A position in this list is the value getIconType returns, so the order must not change.
         // For example, index 9 is the synced inbox icon.
         iconIds = new ArrayList<Integer>();
         iconIds.add(R.drawable.ic_list_mail_folder);
         iconIds.add(R.drawable.ic_list_mail_all_synced);
         iconIds.add(R.drawable.ic_list_mail_inbox);
         iconIds.add(R.drawable.ic_list_mail_sent_items);
         iconIds.add(R.drawable.ic_list_mail_outbox);
         iconIds.add(R.drawable.ic_list_mail_drafts);
         iconIds.add(R.drawable.ic_list_mail_folder);
         iconIds.add(R.drawable.ic_list_mail_deleted_items);
         iconIds.add(R.drawable.ic_list_mail_folder_synced);
         iconIds.add(R.drawable.ic_list_mail_inbox_synced);
         iconIds.add(R.drawable.ic_list_mail_outbox_synced);
         folderList.setIcons(this, iconIds);
      }
   }

   public void toggleStarMark(int position) {
      FolderItem item = (FolderItem) folderList.getItemAt(position);

      // Flips the row's expanded state, which the row's toggle button reflects. The star_mark
      // written below is the item's starred field.
      boolean showAllCheckbox = folderList.isItemExpanded(position);
      folderList.setItemExpanded(position, !showAllCheckbox);

      // store star mark in database
      ContentValues values = new ContentValues();
      values.put("star_mark", item.starred);
      Uri uri = ContentUris.withAppendedId(ContentHelper.folderUri, item.id);
      getContentResolver().update(uri, values, null, null);
   }

   public void toggleSync(int position) {
      FolderItem item = (FolderItem) folderList.getItemAt(position);
      // Type 4 folders are ignored and not even redrawn, and other types that cannot sync only get
      // a redraw.
      if (item.folderType != 4) {
         if (ContentHelper.isFolderKindSyncable(item.folderType)) {
            boolean isChecked = folderList.isItemChecked(position);
            // Checked and expanded both take the new value, so an unchecked row becomes checked
            // and expanded.
            folderList.setItemChecked(position, !isChecked);
            folderList.setItemExpanded(position, !isChecked);

            // store sync status in database
            ContentHelper.setAutoSync(getContentResolver(), item.id, item.synced ? 1 : 0);

            // The flag is kept in its own preferences file, opened in mode 0, which is private to
            // the app. The write is skipped when the flag is already true.
            SharedPreferences globalSettings = getSharedPreferences("is_sync_need", 0);
            boolean isSyncNeed = globalSettings.getBoolean("is_sync_need", false);

            if (!isSyncNeed) {
               SharedPreferences.Editor editor = globalSettings.edit();
               editor.putBoolean("is_sync_need", true);
               editor.commit();
            }
         }
         folderList.refreshItems();
      }
   }

   // returns an index into the icon list built in onCreate
   @Override
   public int getIconType(FolderItem item) {
      int type = item.folderType;
      // The synced checks come before the plain type checks, so a synced type 2 folder gets 9
      // instead of 2. An unsynced type 3 folder gets 5.
      if (type == 2 && item.synced) {
         return 9;
      }
      if (type == 5 && item.synced) {
         return 10;
      }
      if (type == 2) {
         return 2;
      }
      if (type == 3) {
         return 5;
      }
      if (type == 4) {
         return 7;
      }
      if (type == 5) {
         return 3;
      }
      if (type == 6) {
         return 4;
      }

      // Types without a case of their own get 8 when synced and 0 otherwise.
      return item.synced ? 8 : 0;
   }

   @Override
   public boolean isSelectableType(int type) {
      return false;
   }

   @Override
   public void refreshList() {
      // Passes the current folders to the list again. FolderChangeReceiver calls this after
      // loadFolders.
      folderList.setFolders(this, folders);
   }

   @Override
   public void onFolderAdded(FolderItem item) {
      // do nothing
   }

   @Override
   public void onFoldersLoaded(Vector items) {
      // do nothing
   }
}
