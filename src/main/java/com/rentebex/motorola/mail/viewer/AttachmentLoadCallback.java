/*
 * Turns the scan result for one saved attachment into a request to view it. The activity and the
 * list row are fixed when the listener is built. onChanged then chooses between the URI the scan
 * returned and a provider URI built from the row's path. A missing handler is caught, so in that
 * case nothing opens and no error is shown.
 */
package com.rentebex.motorola.mail.viewer;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.rentebex.motorola.mail.engine.AttachmentLoader;
import com.rentebex.motorola.mail.engine.ContentChangeListener;
import com.rentebex.motorola.mail.providers.EasLocalFileProvider;
import com.rentebex.motorola.mail.viewer.ui.ListItem;

/**
 * Opens an EML attachment once the media scan of its file is done: a media URI is viewed
 * directly, otherwise the file is offered by type through the local file provider.
 */
class AttachmentLoadCallback implements ContentChangeListener {
    final EmlViewActivity activity;
    final ListItem attachment;

    AttachmentLoadCallback(EmlViewActivity activity, ListItem attachment) {
        this.activity = activity;
        this.attachment = attachment;
    }

    @Override
    public void onChanged(String name, Uri fileUri, Object token) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // No type is set on this path, so the handler is matched on the URI alone.
            if (fileUri != null) {
                intent.setData(fileUri);
                activity.startActivity(intent);
            } else {
                String mimeType = AttachmentLoader.resolveMimeType("application/octet-stream", attachment.name);
                intent.setDataAndType(EasLocalFileProvider.buildUri(attachment.path),
                        mimeType == null ? "*/*" : mimeType);
                // Without this grant the chosen app could not read the provider URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(Intent.createChooser(intent, null));
            }
        } catch (ActivityNotFoundException e) {
            // nothing can show this type
        }
    }
}
