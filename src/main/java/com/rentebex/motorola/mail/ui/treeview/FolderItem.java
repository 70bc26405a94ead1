/*
 * A folder tree entry that holds the database values the folder screens read, such as unread count
 * and type, plus the FolderTreeUI it belongs to.
 */
package com.rentebex.motorola.mail.ui.treeview;

public class FolderItem extends TreeItem {
   final FolderTreeUI ui;

   public int unreadCount;
   public int folderType;
   public int sortOrder;
   public int parentId2;
   public int flags;

   public FolderItem(FolderTreeUI tree, long id, long parentId, String name) {
      super(id, parentId, name);
      ui = tree;
   }
}
