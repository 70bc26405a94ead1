/*
 * A picker tree node that also carries the contact name and mail address that ContactPickerBinder
 * shows on the row.
 */
package com.rentebex.motorola.mail.ui.treeview;

public class ContactPickerItem extends ContactTreeNode {
   final ContactPickerTreeUI ui;
   public String contactName;
   public String mailAddress;

   public ContactPickerItem(ContactPickerTreeUI treeUI, long id, long parentId, String name) {
      super(treeUI, id, parentId, name);
      ui = treeUI;
   }
}
