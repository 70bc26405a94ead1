/*
 * Click listener that reads an attachment ID from the clicked view's tag and shows a category
 * picker dialog for that attachment. The tag must be a non-null Long, or the cast or unboxing
 * throws.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.view.View;

import com.rentebex.motorola.mail.ui.common.CategoryPickerDialog;

class ShowDialogClickListener implements View.OnClickListener {
    final AttachmentRowHolder holder;
    ShowDialogClickListener (AttachmentRowHolder src) {
        holder = src;
    }
    public void onClick (View v) {
        long attachmentId = (Long)v.getTag();
        CategoryPickerDialog catDialog = new CategoryPickerDialog(
                holder.context, 1, attachmentId, null, false);
        catDialog.show();
    }
}
