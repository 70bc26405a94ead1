/*
 * A tree node that keeps public copies of its id, parent id, name and flags. Every constructor
 * chains to the five-argument one, so synced and starred default to false and index starts at -1.
 */
package com.rentebex.motorola.mail.ui.treeview;

public class TreeItem extends TreeNode {
   public long id;
   public long parentId;
   public String name;
   public boolean synced;
   public boolean starred;
   public int index;

   public TreeItem() {
      this(0L, 0L, null);
   }

   public TreeItem(long id, long parentId, String name) {
      this(id, parentId, name, false);
   }

   public TreeItem(long id, long parentId, String name, boolean synced) {
      this(id, parentId, name, synced, false);
   }

   public TreeItem(long id, long parentId, String name, boolean synced, boolean star) {
      super(id, parentId, name, synced);
      this.id = id;
      this.parentId = parentId;
      this.name = name;
      this.synced = synced;
      index = -1;
      this.starred = star;
   }
}
