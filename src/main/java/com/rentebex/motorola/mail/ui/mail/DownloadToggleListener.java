/*
 * Handles the download switch in the mail detail view. It checks the network first, then reads the
 * selected message row. A row with body_truncated of 1 goes straight to toggleDownload. Any other
 * row also needs a mounted SD card and free space for its inline attachments. Each failed check
 * shows a short toast and unchecks the switch.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.database.Cursor;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.StorageInfo;
import com.rentebex.motorola.mail.engine.AccountSetup2;
import com.rentebex.motorola.mail.engine.AttachmentUtils;
import com.rentebex.motorola.mail.ui.ErrorMessages;

class DownloadToggleListener implements CompoundButton.OnCheckedChangeListener {
    final MailDetailView view;

    DownloadToggleListener(MailDetailView mailDetailView) {
        this.view = mailDetailView;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        if (!ErrorMessages.isNetworkAvailable(this.view.context)) {
            Toast.makeText(this.view.context, this.view.context.getString(R.string.error_network_disconnect), 0).show();
            compoundButton.setChecked(false);
            return;
        }
        // With no selected item the change is ignored and the switch keeps its new state.
        Cursor cursor = (Cursor) this.view.itemList.getSelectedItem();
        if (cursor != null) {
            // _id and body_truncated must be columns of the cursor; getColumnIndexOrThrow throws
            // if either is missing.
            long j = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            if (cursor.getLong(cursor.getColumnIndexOrThrow("body_truncated")) == 1) {
                this.view.toggleDownload(z, false, j);
            } else if (!AccountSetup2.isSdCardMounted()) {
                Toast.makeText(this.view.context, this.view.context.getString(R.string.error_sd_not_insert), 0).show();
                compoundButton.setChecked(false);
            } else if (StorageInfo.getFreeSpace() < AttachmentUtils.getInlineAttachmentsSize(this.view.context.getContentResolver(), j) + 1048576L) {
                // Require the attachments' size plus 1 MB of free space
                Toast.makeText(this.view.context, this.view.context.getString(R.string.download_failed_storage_low_message), 0).show();
                compoundButton.setChecked(false);
            } else {
                this.view.toggleDownload(z, false, j);
            }
        }
    }
}
