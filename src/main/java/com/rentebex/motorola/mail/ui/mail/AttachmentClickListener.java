/*
 * Handles taps on the attachment list in the mail detail view. It looks up the tapped attachment's
 * record through the content resolver and then starts a download, resumes a running one, or opens
 * the stored file. Rows at positions 0 to 2 are ignored. For other rows, the adapter item at the
 * same position supplies the ID used to build the attachment URI. Shared storage must be ready
 * before either a download or an open, and free space and network coverage are checked before any
 * download. The row position is passed to the detail view's download method and also indexes its
 * loaders list. Problems are reported with toasts.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.StorageInfo;
import com.rentebex.motorola.mail.engine.AccountSetup2;
import com.rentebex.motorola.mail.engine.AttachmentLoader;
import com.rentebex.motorola.mail.engine.AttachmentUtils;
import com.rentebex.motorola.mail.engine.provision.ProvisionChecks;
import com.rentebex.motorola.mail.ui.ErrorMessages;

import java.io.File;
import java.util.List;

/**
 * Each listener belongs to one detail view and reads that view's context, download flag, loaders
 * and account data on every click.
 */
class AttachmentClickListener implements AdapterView.OnItemClickListener {
    final MailDetailView detailView;
    AttachmentClickListener (MailDetailView mdv) {
        detailView = mdv;
    }

    public void onItemClick (AdapterView<?> parent, View view,
                int position, long id) {

        AttachmentItem selected;

        Context context = detailView.context;

        // positions 0 to 2 are not attachment rows
        if (position == 0
                || position == 1
                || position == 2) {
            return;
        }
        
        AttachmentAdapter adapter = (AttachmentAdapter) parent.getAdapter();
        List<AttachmentItem> itemList = adapter.getItems();
        // The adapter's item list is indexed by the raw list position, so its entries must line up
        // with the rows, including the three leading ones that are skipped above.
        selected = itemList.get(position);

        // pick the URI for the attachment
        final Uri uri = ContentUris.withAppendedId (
                AttachmentUtils.CONTENT_URI, selected.id);
        // Get the attachment record
        Cursor c = context.getContentResolver ().query(uri, null, null, null,
                null);

        // A null cursor from the resolver ends the click silently, with no toast.
        if (c == null) {
            return;
        }
        try {
            // If no record matches, the cursor is empty and nothing happens, but the finally block
            // still closes it.
            if (c.moveToFirst()) {
                String filePath = c.getString(c.getColumnIndex(
                        "_data"));
                String fileName = c.getString(c.getColumnIndex(
                        "_display_name"));
                // The record's own _id drives the size lookup and the download, while the query
                // URI was built from the adapter item's id.
                long attachmentID = c.getLong(c.getColumnIndexOrThrow(
                        "_id"));
                if (TextUtils.isEmpty(filePath)) {
                    
                    // If the file path is unknown, then it is not downloaded.
                    int downloadOngoing = c.getInt(c.getColumnIndex(
                            "download_ongoing"));
                    // download_ongoing 0 means no transfer is running and 1 means one is; any
                    // other value leaves the tap with no effect.
                    if (downloadOngoing == 0) {
                        // When the detail view disallows downloads, tapping an attachment that has
                        // not been downloaded does nothing.
                        if (detailView.canDownload) {
                            // show an appropriate error message if shared
                            // storage isn't ready
                            if (!AccountSetup2.isExternalStorageReady ()) {
                                Toast.makeText (context, 
                                    context.getString(R.string.unable_save_attachment_to_sdcard_toast_message),
                                    Toast.LENGTH_SHORT).show ();
                            }
                            // show an appropriate error message if there isn't
                            // enough space
                            else if (StorageInfo.getFreeSpace ()
                                    < (AttachmentUtils.getSize (
                                        context.getContentResolver (),
                                        attachmentID) + 1048576L)) {
                                // Reached when free space is below the attachment size plus a
                                // 1048576-byte (1 MiB) margin. For example, a 2 MiB attachment
                                // needs at least 3 MiB free, or this toast is shown instead.
                                Toast.makeText (context,
                                    context.getString(R.string.download_failed_storage_low_message),
                                    Toast.LENGTH_SHORT).show (); 
                            } else {
                                // show an appropriate error message if there's
                                // no network coverage
                                if (!ErrorMessages.isNetworkAvailable (context)) {
                                    Toast.makeText (context, 
                                        context.getString(R.string.error_network_disconnect),
                                        Toast.LENGTH_SHORT).show ();
                                } else {
                                    // download the attachment
                                    String error = MailDetailView.
                                    downloadAttachment (detailView, 
                                            attachmentID, 
                                            fileName,
                                            // position is used to track
                                            // downloads.
                                            position);
                                    // downloadAttachment returns null on success; any returned
                                    // string is shown to the user as a long toast.
                                    if (error != null) {
                                        Toast.makeText (context, error, 
                                            Toast.LENGTH_LONG).show ();
                                    }
                                }
                            }
                        }
                    } else if (downloadOngoing == 1) {
                        // For a running transfer, the loader at the tapped position is asked to
                        // download. This relies on the loaders list being indexed by the same row
                        // positions used when the download began.
                        if (detailView.loaders != null) {
                            ((AttachmentLoader) detailView.loaders.get (position)).download ();
                        }
                    }
                } else { // file path is known, start viewer.

                    // show an appropriate error message if shared storage isn't
                    // ready
                    if (!AccountSetup2.isExternalStorageReady ()) {
                        // The open path shows its own storage message, distinct from the download
                        // path's message.
                        Toast.makeText (context, 
                            context.getString(R.string.unable_open_attachment_to_sdcard_toast_message),
                            Toast.LENGTH_SHORT).show ();
                    } else {
                        File attachmentFile = new File (filePath);
                        // if file path is known, but it can't be found on
                        // storage
                        if (!attachmentFile.exists()){
                            // A recorded path whose file is gone is treated as not downloaded and
                            // goes through the same space and network checks. This branch does not
                            // consult canDownload.
                            int downloadOngoing = c.getInt(c.getColumnIndex(
                                    "download_ongoing"));
                            if (downloadOngoing == 0) {
                                // show an appropriate error message if there
                                // isn't enough space
                                if (StorageInfo.getFreeSpace ()
                                        < (AttachmentUtils.getSize (
                                            context.getContentResolver (),
                                            attachmentID) + 1048576L)) {
                                    Toast.makeText (context,
                                        context.getString(R.string.download_failed_storage_low_message),
                                        Toast.LENGTH_SHORT).show (); 
                                } else {
                                    // show an appropriate error message if
                                    // there's no network coverage
                                    if (!ErrorMessages.isNetworkAvailable (context)) {
                                        Toast.makeText (context, 
                                            context.getString(R.string.error_network_disconnect),
                                            Toast.LENGTH_SHORT).show ();
                                    } else {
                                        // download the attachment again
                                        MailDetailView.downloadAttachment (detailView,
                                                attachmentID,
                                                fileName,
                                                // position is used to track
                                                // downloads.
                                                position);
                                    }
                                }
                            } else if (downloadOngoing == 1) {
                                if (detailView.loaders != null) {
                                    ((AttachmentLoader) detailView.loaders.get (position)).download ();
                                }
                            }
                        } else { // open the attachment for viewing
                            // The folder ID is derived from the account ID, and both are read from
                            // the detail view at tap time.
                            long accountId = detailView.getAccountId();
                            long accountProfileId = detailView.getFolderId(accountId);
                            // A snapshot of the detail view is captured only when provisioning
                            // reports both provisioned and secure; otherwise null is passed to
                            // openAttachment.
                            DetailSnapshot sms = ProvisionChecks.isProvisioned() && ProvisionChecks.isSecure()
                                    ? new DetailSnapshot(detailView) : null;
                            MailDetailView.openAttachment(detailView.context,
                                    // Database ID of the attachment
                                    selected.id,
                                    accountProfileId, detailView.getUri(),
                                    detailView.getFolderUri(), sms);
                        }
                    } // external shared storage is ready
                }
            }
        } finally {
            // Closing in finally releases the cursor on every path after a non-null query,
            // including when a column read throws.
            c.close();
        }
    }
} // AttachmentClickListener
