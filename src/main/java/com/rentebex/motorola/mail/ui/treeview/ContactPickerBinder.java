/*
 * Fills one row of the contact picker tree. Each bind reads the ContactTreeNode at the position
 * and sets the checkbox from the list's checked state. It gives the checkbox a new
 * CheckClickListener for this position. It then shows either contact details or a folder label.
 */
package com.rentebex.motorola.mail.ui.treeview;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rentebex.motorola.mail.R;

class ContactPickerBinder implements ViewBinder {
   final ContactPickerTreeView pickerView;

   ContactPickerBinder(ContactPickerTreeView pickerView) {
      this.pickerView = pickerView;
   }

   @Override
   public void bindView(int position, View view, ViewGroup parent) {
      TextView tv = (TextView) view.findViewById(R.id.folder_name);
      TextView tv2 = (TextView) view.findViewById(R.id.contact_name);
      TextView tv3 = (TextView) view.findViewById(R.id.mail_address);
      CheckBox cb = (CheckBox) view.findViewById(R.id.widget1);
      ContactTreeNode item = (ContactTreeNode) pickerView.listView.getItemAt(position);

      cb.setVisibility(View.VISIBLE);
      cb.setChecked(pickerView.listView.isItemChecked(position));
      // Rows are reused, so a listener kept from an earlier bind would toggle the position the
      // view showed before.
      cb.setOnClickListener(new CheckClickListener(this, position));

      // A node with a non-zero parent id and flags 1 is treated as a contact row and cast to
      // ContactPickerItem to read its name and address.
      if (item.getParentId() != 0L && item.flags == 1) {
         tv.setVisibility(View.GONE);

         ContactPickerItem item3 = (ContactPickerItem) pickerView.listView
               .getItemAt(position);
         String contactName = item3.contactName;
         // A null or empty name or address hides its line instead of leaving it blank.
         if (tv2 != null && !TextUtils.isEmpty(contactName)) {
            tv2.setVisibility(View.VISIBLE);
            tv2.setText(contactName);
         } else {
            tv2.setVisibility(View.GONE);
         }
         String mailAddress = item3.mailAddress;
         if (tv3 != null && !TextUtils.isEmpty(mailAddress)) {
            tv3.setVisibility(View.VISIBLE);
            tv3.setText(mailAddress);
         } else {
            tv3.setVisibility(View.GONE);
         }

         cb.setEnabled(true);
      } else {
         tv.setVisibility(View.VISIBLE);
         tv3.setVisibility(View.GONE);
         tv2.setVisibility(View.GONE);
         // A flags 2 node with no children gets a disabled checkbox, and every other folder row
         // stays checkable.
         if (item.flags == 2 && !item.hasChildren()) {
            cb.setEnabled(false);
         } else {
            cb.setEnabled(true);
         }
      }
   }
}
