/*
 * Sends a tap on a row's checkbox to the picker's toggleItem for the position captured at bind
 * time, which is the same action as a row click.
 */
package com.rentebex.motorola.mail.ui.treeview;

import android.view.View;

class CheckClickListener implements View.OnClickListener {
   final ContactPickerBinder binder;
   final int position;

   CheckClickListener(ContactPickerBinder binder, int position) {
      this.binder = binder;
      this.position = position;
   }

   @Override
   public void onClick(View cb) {
      binder.pickerView.toggleItem(position);
   }
}
