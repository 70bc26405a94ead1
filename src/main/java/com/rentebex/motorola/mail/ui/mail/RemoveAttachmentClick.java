/*
 * The clicked icon's tag holds its row. The row's index in attachmentsLayout picks the entry to
 * drop from composer.attachments, and then the row itself is removed.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.view.View;

/**
 * The remove icon of an attachment row: drops the attachment and its row.
 */
class RemoveAttachmentClick implements View.OnClickListener {
    final Composer composer;

    RemoveAttachmentClick(Composer composer) {
        this.composer = composer;
    }

    public void onClick(View v) {
        // The rows are added in the order of the attachments, so a row's index is its item's.
        View row = (View) v.getTag();
        int index = composer.attachmentsLayout.indexOfChild(row);
        // An index outside the list leaves attachments unchanged, but the row is still removed
        // from the layout.
        if (index >= 0 && index < composer.attachments.size()) {
            composer.attachments.remove(index);
        }
        composer.attachmentsLayout.removeView(row);
    }
}
