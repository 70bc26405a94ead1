/*
 * Makes a tap anywhere on a picker row toggle that row's check, as tapping its checkbox does.
 */
package com.rentebex.motorola.mail.ui.treeview;

class ContactPickerClickListener implements ItemClickCallback {
   final ContactPickerTreeView treeView;

   ContactPickerClickListener(ContactPickerTreeView treeView) {
      this.treeView = treeView;
   }

   @Override
   public void onItemClicked(int position) {
      treeView.toggleItem(position);
   }
}
